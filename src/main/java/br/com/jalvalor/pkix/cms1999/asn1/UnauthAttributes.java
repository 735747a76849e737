/*
 * Holds a set of Attribute elements through ASN1SetOf. Thin typed methods cast or forward to the
 * base's untyped get_Object, add_Object, remove_Object and indexOf_Object. A shared selector tells
 * the base that every element is an Attribute.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnauthAttributes extends ASN1SetOf {
    /**
     * One static selector serves every instance; because select ignores its tag and always returns
     * the same Attribute prototype, no tag can lead to a different element type.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();

        @Override
        public ASN1Object select(Tag tag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(83737);
        }
    };

    public UnauthAttributes() {
        super(selector);
    }

    //type specific stuff
    public Attribute get(int index) {
        // The cast assumes the element is an Attribute, which holds for elements stored through
        // add.
        return (Attribute) get_Object(index);
    }

    public UnauthAttributes add(Attribute value) {
        add_Object(value);
        return this;
    }

    public UnauthAttributes remove(Attribute value) {
        remove_Object(value);
        return this;
    }

    public UnauthAttributes remove(int index) {
        remove_Object(index);
        return this;
    }


    public int indexOf(Attribute value) {
        return indexOf_Object(value);
    }


    /**
     * Double dispatch, so the visitor's overload for UnauthAttributes is chosen.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
