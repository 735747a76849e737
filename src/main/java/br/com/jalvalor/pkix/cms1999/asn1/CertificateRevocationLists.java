/*
 * A SET OF CertificateList values with typed get, add, remove and indexOf wrappers over ASN1SetOf;
 * add and remove return this for chaining, and accept passes the set to a CMS visitor.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

public class CertificateRevocationLists extends ASN1SetOf {

    /**
     * One prototype selector shared by all instances returns the same CertificateList prototype
     * for every tag, so every element of the set is handled as a CertificateList.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {

        ASN1Object prototype = new CertificateList();

        public ASN1Object select(Tag tag) {
            return prototype;
        }

        public String getDescription() {
            return StringTable.get(182776);
        }

    };

    public CertificateRevocationLists() {
        super(prototypeSelector);
    }


    public CertificateList get(int index) {
        return (CertificateList) get_Object(index);
    }

    public CertificateRevocationLists add(CertificateList element) {
        add_Object(element);
        return this;
    }

    public CertificateRevocationLists remove(CertificateList element) {
        remove_Object(element);
        return this;
    }

    public CertificateRevocationLists remove(int index) {
        remove_Object(index);
        return this;
    }

    public int indexOf(CertificateList element) {
        return indexOf_Object(element);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
