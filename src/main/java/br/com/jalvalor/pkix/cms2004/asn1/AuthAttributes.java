/*
 * Holds an indexed collection of Attribute elements on top of ASN1SetOf, with typed get, add,
 * remove and indexOf wrappers; add and both remove overloads return this so calls can be chained.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class AuthAttributes extends ASN1SetOf {

    public AuthAttributes() {
        super(prototypeSelector);
    }

    public Attribute get(int i) {
        return (Attribute) get_Object(i);
    }

    public AuthAttributes add(Attribute val) {
        add_Object(val);
        return this;
    }

    public AuthAttributes remove(Attribute val) {
        remove_Object(val);
        return this;
    }

    public AuthAttributes remove(int index) {
        remove_Object(index);
        return this;
    }

    public int indexOf(Attribute val) {
        return indexOf_Object(val);
    }

    /**
     * Returns the same Attribute prototype whatever tag is read, so every element of the set is
     * decoded as an Attribute.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();

        public ASN1Object select(Tag t) {
            return prototype;
        }

        public String getDescription() {
            return StringTable.get(152839);
        }
    };

    public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
        v.visit(this);
    }
}
