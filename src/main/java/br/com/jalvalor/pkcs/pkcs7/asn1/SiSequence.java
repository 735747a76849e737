/*
 * Typed list of SignerInfo elements over the ASN.1 sequence-of base: each method delegates to the
 * base's Object methods, and mutators return this so calls can be chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class SiSequence extends ASN1SequenceOf {

    /**
     * One map shared by all instances, filled once from a SignerInfo prototype when the class is
     * initialized, before any constructor can pass it to the base.
     */
    private static TagMap  _map = new TagMap();
    static {
        (new SignerInfo()).<SiSequence>_fillTagMap(_map);
    }

    public SiSequence() {
        super(_map);
    }

    public SignerInfo get(int pos) {
        return (SignerInfo)get_Object(pos);
    }

    public SiSequence add(SignerInfo value) {
        add_Object(value);
        return this;
    }

    public SiSequence insert(int pos, SignerInfo value) {
        insert_Object(pos, value);
        return this;
    }

    public int indexOf(SignerInfo value) {
        return indexOf_Object(value);
    }

    public SiSequence remove(SignerInfo value) {
        remove_Object(value);
        return this;
    }

    public SiSequence remove(int pos) {
        remove_Object(pos);
        return this;
    }

    public void accept(PKCS7Visitor visitor) throws VisitorException  {
        // Double dispatch picks the visitor's SiSequence overload.
        visitor.visit(this);
    }
}
