/*
 * A SEQUENCE OF INTEGER list that narrows ASN1SequenceOf's untyped element methods to ASN1Integer.
 * Every instance is given one class-wide tag map, filled once from an ASN1Integer prototype. The
 * add overloads for long and BigInteger first wrap the number in a new ASN1Integer. Mutators
 * return this, so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * noticeNumbers SEQUENCE OF INTEGER, of NoticeReference.
 */
public class NoticeNumbers extends ASN1SequenceOf {

    private static TagMap tagMap = new TagMap();

    static {
        new ASN1Integer()._fillTagMap(tagMap);
    }

    public NoticeNumbers() {
        super(tagMap);
    }

    public ASN1Integer get(int index) {
        return (ASN1Integer) get_Object(index);
    }

    public NoticeNumbers add(ASN1Integer element) {
        add_Object(element);
        return this;
    }

    public NoticeNumbers add(BigInteger value) {
        add_Object(new ASN1Integer(value));
        return this;
    }

    /**
     * A call such as add(3).add(7) appends two new ASN1Integer elements, in that order.
     */
    public NoticeNumbers add(long value) {
        add_Object(new ASN1Integer(value));
        return this;
    }

    public NoticeNumbers insert(int index, ASN1Integer element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(ASN1Integer element) {
        return indexOf_Object(element);
    }

    public NoticeNumbers remove(ASN1Integer element) {
        remove_Object(element);
        return this;
    }

    public NoticeNumbers remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
