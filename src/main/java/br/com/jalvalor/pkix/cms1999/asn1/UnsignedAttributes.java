/*
 * Holds the set of Attribute elements that SignerInfo writes under UNSIGNED_ATTRS_TAG. Typed
 * wrappers forward to the untyped element methods of ASN1SetOf. The static selector fixes
 * Attribute as the one element type the set works with.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnsignedAttributes extends ASN1SetOf {
    /**
     * Static and shared by all instances; the tag is ignored and the same Attribute prototype is
     * always returned, so every element is treated as an Attribute.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();

        @Override
        public ASN1Object select(Tag tag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(-6689);
        }
    };

    public UnsignedAttributes() {
        super(selector);
    }

    //type specific stuff
    public Attribute get(int index) {
        // The cast assumes the stored element is an Attribute, which holds for elements stored
        // through add.
        return (Attribute) get_Object(index);
    }

    public UnsignedAttributes add(Attribute value) {
        add_Object(value);
        return this;
    }

    public UnsignedAttributes remove(Attribute value) {
        remove_Object(value);
        return this;
    }

    public UnsignedAttributes remove(int index) {
        remove_Object(index);
        return this;
    }


    public int indexOf(Attribute value) {
        return indexOf_Object(value);
    }


    /**
     * Double dispatch, so the visitor's overload for UnsignedAttributes is selected.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
