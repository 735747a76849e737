/*
 * Represents a SEQUENCE holding an optional tagged GeneralNames policy authority followed by a
 * required Values component. Sizing, encoding and decoding each handle the authority first and the
 * values second. A missing values field stops sizing with a RuntimeException and encoding with an
 * EncodingException, so setValues or a decode must come before either.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class IetfAttrSyntax extends ASN1Sequence {

    /**
     * Only the optional authority carries a tag of its own here; values is sized, written and read
     * through its underscore methods with no tag argument.
     */
    public static final Tag POLICY_AUTHORITY_TAG = new Tag(2, 0);
    
    private GeneralNames policyAuthority;
    
    private Values values;
    
    
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;
        
        if(this.policyAuthority!=null) {
		    synchronized(this.policyAuthority) {
            	this.policyAuthority.recalculateSize(encoder, false, POLICY_AUTHORITY_TAG);
            	contentSize += this.policyAuthority.get_Size();
		    }
        }
        // Values is required: unlike the optional authority, a null here aborts sizing instead of
        // being skipped.
        if(this.values!=null) {
		    synchronized(this.values) {
                this.values._recalculateSize(encoder);
                contentSize += this.values.get_Size();
		    }
        } else {
        	throw new RuntimeException(StringTable.get(10510)); //$NON-NLS-1$
        }
        
        set_ContentSize(contentSize);
    }
 
    
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if(this.policyAuthority!=null) {
            this.policyAuthority.encode(encoder, false, POLICY_AUTHORITY_TAG);
        }
        if(this.values!=null) {
            this.values._encode(encoder);
        } else {
        	throw new EncodingException(StringTable.get(10510)); //$NON-NLS-1$
        }
    }

    
    /**
     * No length or end-of-content check is made here: the authority is taken only if the next tag
     * matches, and values is always decoded after it.
     */
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {

		if(decoder.peekTag().equals(POLICY_AUTHORITY_TAG)) {
		    if(this.policyAuthority == null) {
		    	this.policyAuthority = new GeneralNames();
		    }
		    this.policyAuthority.decode(decoder, false, POLICY_AUTHORITY_TAG);
		} else {
			this.policyAuthority = null;
		}
        
		// Reuses an existing Values object, as the authority branch does with its GeneralNames.
		if(this.values == null) {
			this.values = new Values();
		}
		this.values._decode(decoder);
		
    }
    
    
    public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + StringTable.get(24437)); //$NON-NLS-1$
		if(this.policyAuthority != null) {
		    buffer.append(prefix + StringTable.get(24461)); //$NON-NLS-1$
		    this.policyAuthority.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(24481)); //$NON-NLS-1$
		}
		if(this.values != null) {
		    buffer.append(prefix + StringTable.get(10481)); //$NON-NLS-1$
		    this.values.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(10492)); //$NON-NLS-1$
		}
    }
    
    
    public IetfAttrSyntax setPolicyAuthority(GeneralNames policyAuthority) {
        this.policyAuthority = policyAuthority;
        return this;
    }
    
    public GeneralNames getPolicyAuthority() {
        return this.policyAuthority;
    }
    
    public boolean hasPolicyAuthority() {
        return this.policyAuthority != null;
    }
    
    public IetfAttrSyntax removePolicyAuthority() {
        this.policyAuthority = null;
        return this;
    }
    
    /**
     * Rejects null because values is mandatory; there is no remove method for this field.
     */
    public IetfAttrSyntax setValues(Values values) {
    	if(values==null) {
    		throw new IllegalArgumentException(StringTable.get(10430)); //$NON-NLS-1$
    	}
        this.values = values;
        return this;
    }
    
    public Values getValues() {
        return this.values;
    }
    
    
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
    	visitor.visit(this); 
    }
    
}
