/*
 * Keeps an indexed collection of CertificateChoices on top of ASN1SetOf, with typed get, add,
 * remove and indexOf wrappers; add and both remove overloads return this for chaining.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class CertificateSet extends ASN1SetOf {

    public CertificateSet() {
        super(prototypeSelector);
    }

    public CertificateChoices get(int i) {
        return (CertificateChoices) get_Object(i);
    }

    public CertificateSet add(CertificateChoices val) {
        add_Object(val);
        return this;
    }

    public CertificateSet remove(CertificateChoices val) {
        remove_Object(val);
        return this;
    }

    public CertificateSet remove(int index) {
        remove_Object(index);
        return this;
    }

    public int indexOf(CertificateChoices val) {
        return indexOf_Object(val);
    }

    /**
     * Hands back one shared CertificateChoices prototype for any tag, so each element is decoded
     * as a CertificateChoices, which then picks its alternative from the element's own tag.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new CertificateChoices();

        public ASN1Object select(Tag t) {
            return prototype;
        }

        public String getDescription() {
            return StringTable.get(83955);
        }
    };

    public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
        v.visit(this);
    }
}
