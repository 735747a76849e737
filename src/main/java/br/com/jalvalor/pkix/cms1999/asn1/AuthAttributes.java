/*
 * A SET OF Attribute elements with typed accessors over the generic ASN1SetOf storage; add and
 * both remove overloads return this so calls can be chained, and accept hands the set to a CMS
 * visitor.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class AuthAttributes extends ASN1SetOf {

    /**
     * Shared by every instance; it returns the same Attribute prototype for any tag, so each
     * element of the set is treated as an Attribute.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {

        ASN1Object prototype = new Attribute();

        public ASN1Object select(Tag tag) {
            return prototype;
        }

        public String getDescription() {
            return StringTable.get(152839);
        }

    };

    public AuthAttributes() {
        super(prototypeSelector);
    }


    public Attribute get(int index) {
        return (Attribute) get_Object(index);
    }

    public AuthAttributes add(Attribute element) {
        add_Object(element);
        return this;
    }

    public AuthAttributes remove(Attribute element) {
        remove_Object(element);
        return this;
    }

    public AuthAttributes remove(int index) {
        remove_Object(index);
        return this;
    }

    public int indexOf(Attribute element) {
        return indexOf_Object(element);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
