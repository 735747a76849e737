/*
 * Holds a SET OF RecipientInfo elements, with typed wrappers that delegate to the untyped element
 * operations of ASN1SetOf and return this for chaining. Every instance hands the base set one
 * shared prototype selector.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class RecipientInfos extends ASN1SetOf {

    /**
     * select ignores the tag and always returns the same RecipientInfo prototype, so every decoded
     * element is read as a RecipientInfo.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new RecipientInfo();
        public ASN1Object select(Tag tag) {
            return prototype;
        }
        public String getDescription() {
            return StringTable.lookup(87812);
        }
    };

    public RecipientInfos() {
        super(RecipientInfos.prototypeSelector);
    }

    public RecipientInfo get(int index) {
        return (RecipientInfo)get_Object(index);
    }

    public RecipientInfos add(RecipientInfo rInfo) {
        add_Object(rInfo);
        return this;
    }

    public RecipientInfos remove(RecipientInfo rInfo) {
        remove_Object(rInfo);
        return this;
    }

    public RecipientInfos remove(int idx) {
        remove_Object(idx);
        return this;
    }

    public int indexOf(RecipientInfo rInfo) {
        return indexOf_Object(rInfo);
    }

    /**
     * Double dispatch: the visitor's overload for RecipientInfos handles this set.
     */
    public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
