/*
 * Provides a SET OF Attribute container whose base class decodes each element from one shared
 * Attribute prototype, which is chosen by a static selector that disregards the element tag. Its
 * typed methods narrow or forward the base class's untyped list operations for lookup, insertion,
 * removal and search, and the add and remove forms return this for chaining.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnsignedAttributes extends ASN1SetOf
{
    private static ASN1PrototypeSelector prototypeSelector;
    
    static {
        // Assigned once when the class loads and reused by every instance; the anonymous class
        // keeps its own Attribute prototype.
        UnsignedAttributes.prototypeSelector = new ASN1PrototypeSelector() {
            ASN1Object prototype = new Attribute();
            
            @Override
            public ASN1Object select(final Tag tag) {
                // Returns the same prototype regardless of tag, so every member is read as an
                // Attribute.
                return this.prototype;
            }
            
            @Override
            public String getDescription() {
                return StringTable.decode(-6689);
            }
        };
    }
    
    public UnsignedAttributes() {
        super(UnsignedAttributes.prototypeSelector);
    }
    
    /**
     * Narrowing cast of the element at index n, relying on the Attribute-only prototype.
     */
    public Attribute get(final int n) {
        return (Attribute)this.get_Object(n);
    }
    
    public UnsignedAttributes add(final Attribute attribute) {
        this.add_Object(attribute);
        return this;
    }
    
    public UnsignedAttributes remove(final Attribute attribute) {
        this.remove_Object(attribute);
        return this;
    }
    
    public UnsignedAttributes remove(final int n) {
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
