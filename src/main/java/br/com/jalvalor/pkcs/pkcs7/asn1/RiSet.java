/*
 * Holds a collection of RecipientInfo entries on ASN1SetOf. Typed methods cast results from, or
 * forward to, the untyped base calls, and add and remove return this for chaining.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class RiSet extends ASN1SetOf {
    
    /**
     * Whatever tag is offered, the selector returns the same RecipientInfo prototype, created once
     * with the class.
     */
    private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
        ASN1Object prototype = new RecipientInfo();
        
        public ASN1Object select(Tag t) {
            return prototype;
        }
        
        public String getDescription() {
            return StringTable.getString(-20678); //$NON-NLS-1$
        }
    };
    
    
    public RiSet() {
        super(prototypeSelector);
    }
    
    
    public RecipientInfo get(int index) {
        return (RecipientInfo) get_Object(index);
    }
    
    
    public RiSet add(RecipientInfo object) {
        add_Object(object);
        return this;
    }
    
    
    public RiSet remove(RecipientInfo object) {
        remove_Object(object);
        return this;
    }
    
    
    /**
     * Removes by position, while the other overload removes by object; e.g. remove(0) drops the
     * element that get(0) would return.
     */
    public RiSet remove(int index) {
        remove_Object(index);
        return this;
    }
    
    
    public int indexOf(RecipientInfo object) {
        return indexOf_Object(object);
    }
    
    
    public void accept(PKCS7Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
    
}
