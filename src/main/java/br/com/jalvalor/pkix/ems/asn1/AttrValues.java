/*
 * Models a SET OF attribute values. Decoding uses a selector that hands back one shared
 * AttributeValue prototype whatever the tag, so every element is treated as an AttributeValue.
 * Each add overload wraps its argument in a new AttributeValue before storing it, and get casts
 * stored elements back to that type.
 */
package br.com.jalvalor.pkix.ems.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;

/**
 * Implementation of the ASN.1 SET OF
 * AttributeValue.
 */
public class AttrValues extends ASN1SetOf {
    
    /**
     * The tag passed to select is ignored, and the same prototype instance is returned on every
     * call.
     */
    private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new AttributeValue();
        
        public ASN1Object select(Tag tag) {
            return prototype;
        }
        
        public String getDescription() {
            return StringTable.get(209187);
        }
    };
    
    public AttrValues() {
        super(selector);
    }
    
    public AttributeValue get(int index) {
        return (AttributeValue) get_Object(index);
    }

    public AttrValues add(ASN1Any attrValueAny) {
        add_Object(new AttributeValue(attrValueAny));
        return this;
    }

    /**
     * Unlike the ASN1Any overload, this one declares EncodingException, so callers must handle it
     * when wrapping a general ASN1Object.
     */
    public AttrValues add(ASN1Object attrValue) throws EncodingException {
        add_Object(new AttributeValue(attrValue));
        return this;
    }

    public AttrValues remove(AttributeValue attrValue) {
        remove_Object(attrValue);
        return this;
    }
    
    public AttrValues remove(int index) {
        remove_Object(index);
        return this;
    }
    
    public int indexOf(AttributeValue attrValue) {
        return indexOf_Object(attrValue);
    }
    
    /**
     * Accepts a EnrollmentMessageSyntaxVisitor.
     */
    public void accept(EnrollmentMessageSyntaxVisitor visitor)
        throws VisitorException {
        visitor.visit(this);
    }
}
