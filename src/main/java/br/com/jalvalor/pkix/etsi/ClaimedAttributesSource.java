/*
 * Keeps a list of X509Attribute objects claimed by a signer and turns them into an
 * AttributesSigner that carries a ClaimedAttributes sequence. The list is filled by decoding an
 * existing ClaimedAttributes, by addClaimedAttribute, or through the list returned by
 * getClaimedAttributes. getSignerAttribute rebuilds the sequence from the list in insertion order
 * on every call.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.AttributesSigner;
import br.com.jalvalor.pkix.etsi.asn1.ClaimedAttributes;
import br.com.jalvalor.pkix.x509.X509Attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClaimedAttributesSource implements SignerAttributeSource {
	
	private List attributes;
	
	{
		// The instance initializer runs before either constructor body, so the decoding
		// constructor can add to the list and the no-argument constructor leaves it empty.
		attributes=new ArrayList();
	}

	public ClaimedAttributesSource(ClaimedAttributes claimedAttrs) throws DecodingException {
		// A null argument leaves the list empty. Each element is converted with
		// X509Attribute.getInstance, so a DecodingException on any element aborts construction.
		if(claimedAttrs != null) {
			for(int i=0; i<claimedAttrs.size(); i++) {
				X509Attribute attr=X509Attribute.getInstance(claimedAttrs.get(i));
				
				attributes.add(attr);
			}
		}
	}

	public ClaimedAttributesSource() {
	}

	@Override
	public AttributesSigner getSignerAttribute() throws EncodingException {
		// The sequence is rebuilt from the current list, so attributes added after an earlier call
		// appear in later results. An empty list gives an empty ClaimedAttributes.
		ClaimedAttributes claimedAttrs=new ClaimedAttributes();
		
		for(Iterator it = attributes.iterator(); it.hasNext();) {
			X509Attribute attr=(X509Attribute)it.next();
			claimedAttrs.add(attr.getAttribute());
		}
		
		AttributesSigner attrSigner=new AttributesSigner();
		attrSigner.setClaimedAttributes(claimedAttrs);
		return attrSigner;
	}
	
	public void addClaimedAttribute(X509Attribute attr) {
		// Null attributes are dropped without error rather than stored.
		if(attr != null)
			attributes.add(attr);
	}

	/**
	 * Returns the field itself, so additions or removals made through it show up in later
	 * getSignerAttribute results.
	 */
	public List getClaimedAttributes() {
		return attributes;
	}	
}
