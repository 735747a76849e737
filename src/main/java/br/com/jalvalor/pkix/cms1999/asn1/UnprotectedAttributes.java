/*
 * Holds a set of Attribute elements built on ASN1SetOf. The typed get, add, remove and indexOf
 * methods forward to the untyped methods of the base class. The static selector makes Attribute
 * the only element type, whatever tag is seen.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnprotectedAttributes extends ASN1SetOf {
    /**
     * Shared by all instances; select returns the same Attribute prototype for every tag, so the
     * tag argument plays no part in choosing the element type.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new Attribute();

        @Override
        public ASN1Object select(Tag tag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(86080);
        }
    };

    public UnprotectedAttributes() {
        super(selector);
    }

    //type specific stuff
    public Attribute get(int index) {
        // The cast assumes the element at index is an Attribute, as it is for anything stored
        // through add.
        return (Attribute) get_Object(index);
    }

    public UnprotectedAttributes add(Attribute value) {
        add_Object(value);
        return this;
    }

    public UnprotectedAttributes remove(Attribute value) {
        remove_Object(value);
        return this;
    }

    public UnprotectedAttributes remove(int index) {
        remove_Object(index);
        return this;
    }


    public int indexOf(Attribute value) {
        return indexOf_Object(value);
    }


    /**
     * Double dispatch, so the visitor's overload for UnprotectedAttributes runs.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
