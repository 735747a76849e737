/*
 * Typed list of RecipientInfo elements over the ASN.1 sequence-of base: each method delegates to
 * the base's Object methods, and mutators return this so calls can be chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class RiSequence extends ASN1SequenceOf {

    /**
     * One map shared by all instances, filled once from a RecipientInfo prototype when the class
     * is initialized, before any constructor can pass it to the base.
     */
    private static TagMap  _map = new TagMap();
    static {
        (new RecipientInfo()).<RiSequence>_fillTagMap(_map);
    }

    public RiSequence() {
        super(_map);
    }

    public RecipientInfo get(int pos) {
        return (RecipientInfo)get_Object(pos);
    }

    public RiSequence add(RecipientInfo value) {
        add_Object(value);
        return this;
    }

    public RiSequence insert(int pos, RecipientInfo value) {
        insert_Object(pos, value);
        return this;
    }

    public int indexOf(RecipientInfo value) {
        return indexOf_Object(value);
    }

    public RiSequence remove(RecipientInfo value) {
        remove_Object(value);
        return this;
    }

    public RiSequence remove(int pos) {
        remove_Object(pos);
        return this;
    }

    public void accept(PKCS7Visitor visitor) throws VisitorException  {
        // Double dispatch picks the visitor's RiSequence overload.
        visitor.visit(this);
    }
}
