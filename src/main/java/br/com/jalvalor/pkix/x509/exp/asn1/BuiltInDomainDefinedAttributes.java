/*
 * Gives a SEQUENCE OF BuiltInDomainDefinedAttribute element-typed access by forwarding each
 * operation to the untyped *_Object methods of ASN1SequenceOf. Every instance shares one tag map,
 * which is filled once from the element type. Mutators return this, so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This class represents ASN1 type <b>BuiltInDomainDefinedAttributes</b> of {@link br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88}:
 * <pre><code>
 * 
 * BuiltInDomainDefinedAttributes ::= SEQUENCE OF BuiltInDomainDefinedAttribute
 * 
 * </code></pre>
 */

public class BuiltInDomainDefinedAttributes extends ASN1SequenceOf
{
    
    /**
     * Static and shared, so the static block fills it before any constructor passes it to the
     * superclass.
     */
    private static TagMap tagMap=new TagMap(); 
    
    static{
    	// A throwaway element instance writes its type's tags into the shared map.
    	new BuiltInDomainDefinedAttribute()._fillTagMap(tagMap);
    	
    }
    		
	public BuiltInDomainDefinedAttributes()
	{
		super(tagMap);
	}
	
	public BuiltInDomainDefinedAttribute get(int i){
		// The cast assumes the stored object is a BuiltInDomainDefinedAttribute.
		return (BuiltInDomainDefinedAttribute)get_Object(i);
	}
	
	public BuiltInDomainDefinedAttributes add(BuiltInDomainDefinedAttribute element){
		add_Object(element);
		return this;
	}
	
	public BuiltInDomainDefinedAttributes insert(int pos, BuiltInDomainDefinedAttribute element){
	    insert_Object(pos,element);
	    return this;
	}
	
	public int indexOf(BuiltInDomainDefinedAttribute element){
		return indexOf_Object(element);
	}
	
	public BuiltInDomainDefinedAttributes remove(BuiltInDomainDefinedAttribute element){
		remove_Object(element);
		return this;
	}
	
	public BuiltInDomainDefinedAttributes remove(int i){
		remove_Object(i);
		return this;
	}
	
	public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException{
		visitor.visit(this);
	}
}
