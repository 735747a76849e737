/*
 * Holds a SET OF CertificateChoices elements on top of ASN1SetOf, with typed get, add, remove and
 * indexOf methods that wrap the base class's object-level calls. The add and both remove forms
 * return this, so calls can be chained. A static selector supplies the element prototype during
 * decoding, and accept hands the set to a CMS visitor, whose default walk visits the elements in
 * index order.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class CertificateSet extends ASN1SetOf {
    /**
     * Ignores the tag and returns one shared CertificateChoices prototype, so every element
     * decodes against that type in every CertificateSet.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new CertificateChoices();

        @Override
        public ASN1Object select(Tag tag) {
            return this.prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(83955);
        }
    };

    public CertificateSet() {
        super(selector);
    }

    public CertificateChoices get(int n) {
        return (CertificateChoices) get_Object(n);
    }

    public CertificateSet add(CertificateChoices obj) {
        add_Object(obj);
        return this;
    }

    public CertificateSet remove(CertificateChoices obj) {
        remove_Object(obj);
        return this;
    }

    public CertificateSet remove(int i) {
        remove_Object(i);
        return this;
    }

    public int indexOf(CertificateChoices obj) {
        return indexOf_Object(obj);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
