/*
 * Holds an ordered list of ASN1UTF8String elements as a sequence-of, built on a tag map shared by
 * all instances. Typed wrappers turn Java strings into elements and cast reads back.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class PKIFreeText extends ASN1SequenceOf {
    private  final static TagMap tagMap = new TagMap();
    
    static {
        // Runs once at class load, before any constructor, so every instance gets the same filled
        // map.
        new ASN1UTF8String()._fillTagMap(tagMap);
    }
    
    public PKIFreeText() {
        super(tagMap);
    }
    
    
    public ASN1UTF8String get(int index) {
        return (ASN1UTF8String) get_Object(index);
    }
    
    
    public PKIFreeText add(String s) {
        // A null string becomes a null element rather than being wrapped. Like insert, this
        // returns this for chaining.
        add_Object(s != null ? new ASN1UTF8String(s) : null);
        return this;
    }
    
    
    public PKIFreeText insert(int index, String s) {
        insert_Object(index, s != null ? new ASN1UTF8String(s) : null);
        return this;
    }
    
    
    public int indexOf(ASN1UTF8String o) {
        return indexOf_Object(o);
    }
    
    
    public PKIFreeText remove(ASN1UTF8String o) {
        remove_Object(o);
        return this;
    }
    
    
    public PKIFreeText remove(int index) {
        remove_Object(index);
        return this;
    }
    
    public void accept(PKIXCMPVisitor v) throws VisitorException {
        v.visit(this);
    }
    
}
