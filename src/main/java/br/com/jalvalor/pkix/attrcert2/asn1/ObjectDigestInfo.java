/*
 * Represents a SEQUENCE of a required enumerated object type, an optional object identifier, a
 * required algorithm identifier and a required bit-string digest; sizing, encoding and decoding
 * all keep that order. The three required fields are checked for null before sizing and before
 * encoding, failing with RuntimeException or EncodingException respectively. Decoding reads every
 * required field unconditionally and decides whether the optional identifier is present only by
 * testing the next tag against a prototype. Setters for the enumerated type and the identifier
 * build fresh ASN.1 objects from the given value, while the algorithm and digest setters store the
 * caller's object itself.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

public class ObjectDigestInfo extends ASN1Sequence {

    /**
     * Never encoded; its hasTag check is how decodeContent detects the optional otherObjectTypeID.
     */
    public static final ASN1ObjectIdentifier OTHER_OBJECT_TYPE_ID_PROTO = new ASN1ObjectIdentifier();
	
    /**
     * Required; the remaining fields follow in wire order, and only otherObjectTypeID may be null
     * when encoding.
     */
    private ASN1Enumerated digestedObjectType;
    
    private ASN1ObjectIdentifier otherObjectTypeID;

    private AlgorithmIdentifier digestAlgorithm;
 
	private CommomBitString objectDigest;

	
    /**
     * Required fields throw an unchecked RuntimeException when null, because this method declares
     * no checked exception. Sizes are added in wire order, and each child is locked while it is
     * sized and its size is read back.
     */
    protected void recalculateContentSize(Encoder encoder) {
        int contentSize = 0;
        
        {
        	if(this.digestedObjectType==null) {
        		throw new RuntimeException(StringTable.get(22758)); //$NON-NLS-1$
        	}
		    synchronized(this.digestedObjectType) {
                this.digestedObjectType._recalculateSize(encoder);
                contentSize += this.digestedObjectType.get_Size();
		    }
        }
        
        // The optional identifier contributes only when set; an absent one adds 0 bytes.
        if(this.otherObjectTypeID!=null) {
		    synchronized(this.otherObjectTypeID) {
                this.otherObjectTypeID._recalculateSize(encoder);
                contentSize += this.otherObjectTypeID.get_Size();
		    }
        }
        
        {
        	if(this.digestAlgorithm==null) {
        		throw new RuntimeException(StringTable.get(22801)); //$NON-NLS-1$
        	}
		    synchronized(this.digestAlgorithm) {
                this.digestAlgorithm._recalculateSize(encoder);
                contentSize += this.digestAlgorithm.get_Size();
		    }
        }
        
        {
        	if(this.objectDigest==null) {
        		throw new RuntimeException(StringTable.get(22841)); //$NON-NLS-1$
        	}
		    synchronized(this.objectDigest) {
                this.objectDigest._recalculateSize(encoder);
                contentSize += this.objectDigest.get_Size();
		    }
        }
        
        set_ContentSize(contentSize);
    }
    
    
    /**
     * Must mirror recalculateContentSize field for field, so that the bytes written match the
     * content size computed there.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException {
    	if(this.digestedObjectType==null) {
    		throw new EncodingException(StringTable.get(22758)); //$NON-NLS-1$
    	}
        this.digestedObjectType._encode(encoder);
        
        if(this.otherObjectTypeID!=null) {
            this.otherObjectTypeID._encode(encoder);
        }
        
    	if(this.digestAlgorithm==null) {
    		throw new EncodingException(StringTable.get(22801)); //$NON-NLS-1$
    	}
        this.digestAlgorithm._encode(encoder);

    	if(this.objectDigest==null) {
    		throw new EncodingException(StringTable.get(22841)); //$NON-NLS-1$
    	}
        this.objectDigest._encode(encoder);
	}

	
	/**
	 * The length argument is not used: fields are consumed in order and the optional identifier is
	 * recognised by tag alone, so when its tag is missing the next element is read as the
	 * algorithm identifier.
	 */
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		
		if(this.digestedObjectType==null) {
			this.digestedObjectType=new ASN1Enumerated();
		}
		// Existing child objects are reused and overwritten; new ones are made only for null
		// fields.
		this.digestedObjectType._decode(decoder);
		
        if(OTHER_OBJECT_TYPE_ID_PROTO.hasTag(decoder.peekTag())) {
        	if(this.otherObjectTypeID==null) {
        		this.otherObjectTypeID=new ASN1ObjectIdentifier();
        	}
            this.otherObjectTypeID._decode(decoder);
        } else {
        	// Clearing keeps an identifier from an earlier decode from surviving when the new
        	// input omits it.
        	this.otherObjectTypeID=null;
        }

		if(this.digestAlgorithm==null) {
			this.digestAlgorithm=new AlgorithmIdentifier();
		}
		this.digestAlgorithm._decode(decoder);
		
		if(this.objectDigest==null) {
			this.objectDigest=new CommomBitString();
		}
		this.objectDigest._decode(decoder);
		
    }
	
	
    /**
     * Prints each field as an indented dump or an absent marker; null required fields are shown,
     * not rejected.
     */
    public void toString(String prefix, StringBuffer buffer) {
		buffer.append(prefix + StringTable.get(22540)); //$NON-NLS-1$
		if(this.digestedObjectType != null) {
		    buffer.append(prefix + StringTable.get(22566)); //$NON-NLS-1$
		    this.digestedObjectType.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(22589)); //$NON-NLS-1$
		}
		if(this.otherObjectTypeID != null) {
		    buffer.append(prefix + StringTable.get(22619)); //$NON-NLS-1$
		    this.otherObjectTypeID.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(22641)); //$NON-NLS-1$
		}
		if(this.digestAlgorithm != null) {
		    buffer.append(prefix + StringTable.get(22670)); //$NON-NLS-1$
		    this.digestAlgorithm.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(22690)); //$NON-NLS-1$
		}
		if(this.objectDigest != null) {
		    buffer.append(prefix + StringTable.get(22717)); //$NON-NLS-1$
		    this.objectDigest.toString(prefix + StringTable.get(5110), buffer); //$NON-NLS-1$
		    buffer.append('\n');
		} else {
		    buffer.append(prefix + StringTable.get(22734)); //$NON-NLS-1$
		}
    }
	
	
    public ObjectDigestInfo setDigestedObjectType(ASN1Enumerated digestedObjectType) {
    	if(digestedObjectType==null) {
    		throw new IllegalArgumentException(StringTable.get(22496)); //$NON-NLS-1$
    	}
        // Builds a new ASN1Enumerated from the argument's value rather than keeping the argument
        // object.
        this.digestedObjectType = new ASN1Enumerated(digestedObjectType.getValue());
        return this;
    }
    
    public ObjectDigestInfo setDigestedObjectType(BigInteger digestedObjectType) {
    	if(digestedObjectType==null) {
    		throw new IllegalArgumentException(StringTable.get(22496)); //$NON-NLS-1$
    	}
        this.digestedObjectType = new ASN1Enumerated(digestedObjectType);
        return this;
    }
    
    /**
     * The primitive overload needs no null check.
     */
    public ObjectDigestInfo setDigestedObjectType(long digestedObjectType) {
        this.digestedObjectType = new ASN1Enumerated(digestedObjectType);
        return this;
    }
    
    public ASN1Enumerated getDigestedObjectType() {
        return this.digestedObjectType;
    }
    
    /**
     * Rebuilds the identifier from the argument's getID(); there is no null check here, so
     * clearing the field goes through removeOtherObjectTypeID.
     */
    public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier otherObjectTypeID) {
        this.otherObjectTypeID = new ASN1ObjectIdentifier(otherObjectTypeID.getID());
        return this;
    }
    
    public ObjectDigestInfo setOtherObjectTypeID(int[] arcs) {
        this.otherObjectTypeID = new ASN1ObjectIdentifier(arcs);
        return this;
    }
    
    public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier parent, int[] arcs) {
        this.otherObjectTypeID = new ASN1ObjectIdentifier(parent, arcs);
        return this;
    }
    
    /**
     * Parses a textual identifier; if the constructor throws the declared NumberFormatException,
     * the assignment never runs and the field keeps its previous value.
     */
    public ObjectDigestInfo setOtherObjectTypeID(String id) throws NumberFormatException {
        this.otherObjectTypeID = new ASN1ObjectIdentifier(id);
        return this;
    }
    
    public ObjectDigestInfo setOtherObjectTypeID(ASN1ObjectIdentifier parent, String id) throws NumberFormatException {
        this.otherObjectTypeID = new ASN1ObjectIdentifier(parent, id);
        return this;
    }
    
    public ASN1ObjectIdentifier getOtherObjectTypeID() {
        return this.otherObjectTypeID;
    }
    
    public boolean hasOtherObjectTypeID() {
        return this.otherObjectTypeID != null;
    }
    
    public ObjectDigestInfo removeOtherObjectTypeID() {
        this.otherObjectTypeID = null;
        return this;
    }
    
    /**
     * Stores the caller's instance itself rather than a copy, so the caller and this structure
     * share one object.
     */
    public ObjectDigestInfo setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) {
    	if(digestAlgorithm==null) {
    		throw new IllegalArgumentException(StringTable.get(22455)); //$NON-NLS-1$
    	}
        this.digestAlgorithm = digestAlgorithm;
        return this;
    }
    
    public AlgorithmIdentifier getDigestAlgorithm() {
        return this.digestAlgorithm;
    }
    
    public ObjectDigestInfo setObjectDigest(CommomBitString objectDigest) {
    	if(objectDigest==null) {
    		throw new IllegalArgumentException(StringTable.get(22417)); //$NON-NLS-1$
    	}
        this.objectDigest = objectDigest;
        return this;
    }
    
    public CommomBitString getObjectDigest() {
        return this.objectDigest;
    }
    
    
    /**
     * Passes this node to the visitor's ObjectDigestInfo overload.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
    	visitor.visit(this); 
    }
    
}
