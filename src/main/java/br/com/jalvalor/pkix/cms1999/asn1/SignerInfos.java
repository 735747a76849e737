/*
 * Holds a set of SignerInfo entries on top of ASN1SetOf, adding typed get, add, remove and indexOf
 * wrappers over the base's untyped element methods. The selector passed to the base constructor is
 * how the set knows which element type it holds.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class SignerInfos extends ASN1SetOf {
    /**
     * Static, so every SignerInfos instance shares it; select ignores the tag and returns the same
     * SignerInfo prototype each time, so the set has a single element type.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new SignerInfo();

        @Override
        public ASN1Object select(Tag tag) {
            return prototype;
        }

        @Override
        public String getDescription() {
            return StringTable.get(84289);
        }
    };

    public SignerInfos() {
        super(selector);
    }

    //type specific stuff
    public SignerInfo get(int index) {
        // The cast assumes the element at index is a SignerInfo, which holds for elements stored
        // through add.
        return (SignerInfo) get_Object(index);
    }

    public SignerInfos add(SignerInfo value) {
        add_Object(value);
        return this;
    }

    public SignerInfos remove(SignerInfo value) {
        remove_Object(value);
        return this;
    }

    public SignerInfos remove(int index) {
        remove_Object(index);
        return this;
    }


    public int indexOf(SignerInfo value) {
        return indexOf_Object(value);
    }


    /**
     * Double dispatch, so the visitor's overload for SignerInfos handles the set.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
