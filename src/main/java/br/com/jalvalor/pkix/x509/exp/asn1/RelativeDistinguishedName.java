/*
 * Models an ASN.1 SET OF AttributeTypeAndValue elements. A single static prototype selector tells
 * ASN1SetOf which element type to build while decoding, and the typed methods here cast or pass
 * elements through to the base class's list operations.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class RelativeDistinguishedName extends ASN1SetOf {

    /**
     * Shared by all instances; select returns the same AttributeTypeAndValue prototype whatever
     * tag is passed, so every element of the set is treated as that type.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {

        ASN1Object attributeTypeAndValue = new AttributeTypeAndValue();

        public ASN1Object select(Tag tag) {
            return attributeTypeAndValue;
        }

        public String getDescription() {
            return StringTable.getString(6067);
        }

    };

    public RelativeDistinguishedName() {
        super(prototypeSelector);
    }

    /**
     * Casts the stored element, so the set must hold only AttributeTypeAndValue objects, as add
     * and decoding ensure.
     */
    public AttributeTypeAndValue get(int i) {
        return (AttributeTypeAndValue) get_Object(i);
    }

    public RelativeDistinguishedName add(AttributeTypeAndValue value) {
        add_Object(value);
        return this;
    }

    public RelativeDistinguishedName remove(AttributeTypeAndValue value) {
        remove_Object(value);
        return this;
    }

    public RelativeDistinguishedName remove(int i) {
        remove_Object(i);
        return this;
    }

    public int indexOf(AttributeTypeAndValue value) {
        return indexOf_Object(value);
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
