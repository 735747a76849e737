/*
 * Models a SET OF Attribute, with typed get, add, remove and indexOf wrappers that pass through to
 * the untyped ASN1SetOf members and return this for chaining. The element type comes from one
 * static selector shared by all instances.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class AuthAttributes extends ASN1SetOf {

    private static ASN1PrototypeSelector attributeSelector = new ASN1PrototypeSelector() {

        ASN1Object prototype = new Attribute();

        // The tag is never read, so every element is matched to the same Attribute prototype
        // whatever its tag.
        public ASN1Object select(Tag from) {
            return prototype;
        }

        public String getDescription() {
            return StringDecoder.decode(184997);
        }
    };

    public AuthAttributes() {
        super(attributeSelector);
    }

    public Attribute get(int index) {
        return (Attribute) get_Object(index);
    }

    public AuthAttributes add(Attribute attribute) {
        add_Object(attribute);
        return this;
    }

    public AuthAttributes remove(Attribute member) {
        remove_Object(member);
        return this;
    }

    public AuthAttributes remove(int index) {
        remove_Object(index);
        return this;
    }

    public int indexOf(Attribute member) {
        return indexOf_Object(member);
    }

    /**
     * Calls the visitor's overload for this type, so a CryptographicMessageSyntaxVisitor can
     * handle the attribute set.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
