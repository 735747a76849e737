/*
 * Holds an ASN.1 SET OF Attribute values. A single static prototype selector gives the base set
 * the same Attribute prototype for whatever tag it reads, so every element is decoded as an
 * Attribute. The typed get, add, remove and indexOf methods forward to the base class's untyped
 * list operations, and the mutators return this so they can be chained.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnauthAttributes extends ASN1SetOf
{
    private static ASN1PrototypeSelector prototypeSelector;
    
    static {
        UnauthAttributes.prototypeSelector = new ASN1PrototypeSelector() {
            // One prototype is created at class load and shared by every UnauthAttributes
            // instance, and select ignores the tag it is given.
            ASN1Object prototype = new Attribute();
            
            @Override
            public ASN1Object select(final Tag tag) {
                return this.prototype;
            }
            
            @Override
            public String getDescription() {
                return StringTable.decode(83737);
            }
        };
    }
    
    public UnauthAttributes() {
        super(UnauthAttributes.prototypeSelector);
    }
    
    /**
     * Casts the element at position n to Attribute, which holds because the selector only supplies
     * Attribute prototypes.
     */
    public Attribute get(final int n) {
        return (Attribute)this.get_Object(n);
    }
    
    public UnauthAttributes add(final Attribute attribute) {
        this.add_Object(attribute);
        return this;
    }
    
    public UnauthAttributes remove(final Attribute attribute) {
        this.remove_Object(attribute);
        return this;
    }
    
    /**
     * Removes by position, while the overload above removes by element match; both return this.
     */
    public UnauthAttributes remove(final int n) {
        this.remove_Object(n);
        return this;
    }
    
    public int indexOf(final Attribute attribute) {
        return this.indexOf_Object(attribute);
    }
    
    public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
