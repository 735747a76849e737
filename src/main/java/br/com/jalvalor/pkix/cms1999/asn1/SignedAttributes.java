/*
 * Holds a SET OF Attribute elements for signed attributes, with typed wrappers that delegate to
 * the untyped element operations of ASN1SetOf and return this for chaining; every instance shares
 * one prototype selector.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class SignedAttributes extends ASN1SetOf {

    /**
     * select ignores the tag and always returns one Attribute prototype, so every decoded element
     * is read as an Attribute.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();
        public ASN1Object select(Tag tag) {
            return prototype;
        }
        public String getDescription() {
            return StringTable.lookup(-7081);
        }
    };

    public SignedAttributes() {
        super(SignedAttributes.prototypeSelector);
    }

    /**
     * The cast relies on elements being Attribute objects, which is all that add here accepts.
     */
    public Attribute get(int index) {
        return (Attribute)get_Object(index);
    }

    public SignedAttributes add(Attribute attr) {
        add_Object(attr);
        return this;
    }

    public SignedAttributes remove(Attribute attr) {
        remove_Object(attr);
        return this;
    }

    public SignedAttributes remove(int idx) {
        remove_Object(idx);
        return this;
    }

    public int indexOf(Attribute attr) {
        return indexOf_Object(attr);
    }

    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
