/*
 * Typed list of Attribute elements built on the generic ASN.1 sequence-of base, where every
 * instance shares one static tag map and each mutator returns this so calls can be chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UaSequence extends ASN1SequenceOf {

    private static TagMap tagMap = new TagMap();

    static {
        // Runs once at class load, before any constructor passes the map to the base class, so all
        // instances see Attribute's tags.
        new Attribute()._fillTagMap(tagMap);
    }

    public UaSequence() {
        super(tagMap);
    }

    public Attribute get (int index) {
        return (Attribute) get_Object(index);
    }

    public UaSequence add (Attribute attribute) {
        add_Object(attribute);
        return this;
    }

    public UaSequence insert (int index, Attribute attribute) {
        insert_Object(index, attribute);
        return this;
    }

    public int indexOf (Attribute attribute) {
        return indexOf_Object(attribute);
    }

    public UaSequence remove (Attribute attribute) {
        remove_Object(attribute);
        return this;
    }

    public UaSequence remove (int index) {
        remove_Object(index);
        return this;
    }

    public void accept (PKCS7Visitor visitor) throws VisitorException {
        // Hands this object to the visitor's overload for this type.
        visitor.visit(this);
    }

}
