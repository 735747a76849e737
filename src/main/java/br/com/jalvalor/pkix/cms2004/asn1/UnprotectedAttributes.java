/*
 * Represents an ASN.1 SET OF Attribute in which every element is decoded through one shared
 * Attribute prototype. The static selector returns that prototype no matter which tag is read, and
 * the typed accessors cast or forward to ASN1SetOf's object-level add, remove, get and indexOf.
 * The mutating methods return the same instance so several edits can be chained in one expression.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class UnprotectedAttributes extends ASN1SetOf
{
    private static ASN1PrototypeSelector prototypeSelector;
    
    static {
        // Built once in the static initializer, so all instances share both the selector and its
        // single Attribute prototype.
        UnprotectedAttributes.prototypeSelector = new ASN1PrototypeSelector() {
            ASN1Object prototype = new Attribute();
            
            @Override
            public ASN1Object select(final Tag tag) {
                // The tag argument is ignored because the set admits only one element type.
                return this.prototype;
            }
            
            @Override
            public String getDescription() {
                return StringTable.decode(86080);
            }
        };
    }
    
    public UnprotectedAttributes() {
        super(UnprotectedAttributes.prototypeSelector);
    }
    
    /**
     * The cast to Attribute is valid for decoded elements because the selector only ever yields
     * Attribute.
     */
    public Attribute get(final int n) {
        return (Attribute)this.get_Object(n);
    }
    
    public UnprotectedAttributes add(final Attribute attribute) {
        this.add_Object(attribute);
        return this;
    }
    
    public UnprotectedAttributes remove(final Attribute attribute) {
        this.remove_Object(attribute);
        return this;
    }
    
    /**
     * Position-based removal, as opposed to the element-based overload just above.
     */
    public UnprotectedAttributes remove(final int n) {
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
