package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/*
 * 	AlgAndLength ::= SEQUENCE {
 * 		algID       OBJECT IDENTIFIER,
 *  	minKeyLength INTEGER OPTIONAL,
 *  	other SignPolExtensions OPTIONAL
 * }
 */
public class AlgAndLength extends ASN1Sequence {

	/*
	 * Support for attributes of AlgAndLength
	 */
		 
	public static final ASN1Integer MIN_KEY_LENGTH_PROTO = new ASN1Integer();
			
	/**
	 * Prototypes are used only to test the tag of the next element while decoding optional fields.
	 */
	public static final SignPolExtensions OTHER_PROTO = new SignPolExtensions();
		
	private ASN1ObjectIdentifier algID;
	
	private ASN1Integer minKeyLength;
	
	private SignPolExtensions other;
	
	
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize_temp = 0;

		if (algID != null) { 
			// Locks each child while its size is recalculated and read, so the size added matches
			// the one just computed.
			synchronized(algID) {
				algID._recalculateSize(encoder);
				contentSize_temp += algID.get_Size();				
			}
		} else {
			 /* 
			  * Mandatory property
			  */
			throw new RuntimeException(StringTable.decode(-3887));
		}
			
		if (minKeyLength != null) { 
			synchronized(minKeyLength) {
				minKeyLength._recalculateSize(encoder);
				contentSize_temp += minKeyLength.get_Size();				
			}
		} else {
			 /*
			  * Optional property
			  */
		}
			
		if (other != null) { 
			synchronized(other) {
				other._recalculateSize(encoder);
				contentSize_temp += other.get_Size();				
			}
		} else {
			 /*
			  * Optional property
			  */
		}
		
		/*
		 * Content completed.
		 */
		set_ContentSize(contentSize_temp);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (algID != null) { 
			algID._encode(encoder);
		} else {
			 /* 
			  * Mandatory property
			  */		
			throw new EncodingException(StringTable.decode(-3887));

		}
			
		if (minKeyLength != null) { 
			minKeyLength._encode(encoder);
		} else {
			 /*
			  * Optional property
			  */
		}
			
		if (other != null) { 
			other._encode(encoder);
		} else {
			 /*
			  * Optional property
			  */
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize)
			throws DecodingException {
		
		// Gives the absolute end position of a definite-length sequence; a negative contentSize
		// means indefinite length.
		int startingCaret = decoder.getPosition();
		int lastPosition = startingCaret + contentSize;

		
		// SEQUENCE										
		if (algID == null) {
			// Reuses an existing child object when decoding into an instance that already holds
			// one.
			algID = new ASN1ObjectIdentifier();
		}
		algID._decode(decoder);
		
		/*
		 * Checking if there is more data inside this Sequence.
		 */		
		if (contentSize < 0) { 
			if (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				/*
				 * End of Indefinite Sequence
				 */
				minKeyLength = null;
				// Optional fields not reached are reset to null so values from an earlier decode
				// do not remain.
				other = null;
				return;
			}

			/*
			 * Since we do not know at which position the Sequence 
			 * finishes, but data is terminanted with a END_OF_CONTENT_TAG, 
			 * we must check it after each attribute in order to know 
			 * if the Sequence has ended.
			 */
		} else if (decoder.getPosition()>=lastPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			/*
			 * End of Definite Sequence
			 */
			minKeyLength = null;
			other = null;
			return;				
		}
		
		// OPTIONAL Object											
		if (MIN_KEY_LENGTH_PROTO.hasTag(decoder.peekTag())) {
			if (minKeyLength == null) {
				minKeyLength = new ASN1Integer();
			}
			minKeyLength._decode(decoder);
		} else {
			/* 
			 * No data to process
			 */
			minKeyLength = null;
		}
		
		/*
		 * Checking if there is more data inside this Sequence.
		 */		
		if (contentSize < 0) { 
			if (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				/*
				 * End of Indefinite Sequence
				 */
				other = null;
				return;
			}

			/*
			 * Since we do not know at which position the Sequence 
			 * finishes, but data is terminanted with a END_OF_CONTENT_TAG, 
			 * we must check it after each attribute in order to know 
			 * if the Sequence has ended.
			 */
		} else if (decoder.getPosition()>=lastPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			/*
			 * End of Definite Sequence
			 */
			other = null;
			return;				
		}
		
		// OPTIONAL Object											
		if (OTHER_PROTO.hasTag(decoder.peekTag())) {
			if (other == null) {
				other = new SignPolExtensions();
			}
			other._decode(decoder);
		} else {
			/* 
			 * No data to process
			 */
			other = null;
		}
		
	}

	@Override
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringTable.decode(-4004));

		if (algID != null) {
			sb.append(prefix + StringTable.decode(-3982));
			algID.toString(prefix + StringTable.decode(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.decode(-3972));
		}
		
		if (minKeyLength != null) {
			sb.append(prefix + StringTable.decode(-3955));
			minKeyLength.toString(prefix + StringTable.decode(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.decode(-3938));
		}
		
		if (other != null) {
			sb.append(prefix + StringTable.decode(-3914));
			other.toString(prefix + StringTable.decode(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.decode(-3904));
		}
	}


	/*
	 * SETTERS and GETTERS
	 */


	public AlgAndLength setAlgID(ASN1ObjectIdentifier obj) {
		if (obj == null) {
			throw new IllegalArgumentException(StringTable.decode(-4035));		
		}

		// Stores a new identifier built from the given one's ID instead of keeping the caller's
		// object.
		this.algID = new ASN1ObjectIdentifier(obj.getID());
		return this;
	}

	public AlgAndLength setAlgID(int[] identifier) {
		
		if (identifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-4035));		
		}

		this.algID = new ASN1ObjectIdentifier(identifier);
		return this;
	}


	public AlgAndLength setAlgID(ASN1ObjectIdentifier obj, int[] identifier) {
		if (obj == null || identifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-4035));		
		}

		this.algID = new ASN1ObjectIdentifier(obj, identifier);
		return this;
	}


	public AlgAndLength setAlgID(String identifier) throws NumberFormatException {
		if (identifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-4035));		
		}

		this.algID = new ASN1ObjectIdentifier(identifier);
		return this;
	}


	public AlgAndLength setAlgID(ASN1ObjectIdentifier obj, String identifier) throws NumberFormatException {
		if (obj == null || identifier == null) {
			throw new IllegalArgumentException(StringTable.decode(-4035));		
		}

		this.algID = new ASN1ObjectIdentifier(obj, identifier);
		return this;
	}

	public ASN1ObjectIdentifier getAlgID() {
		return this.algID;
	}
			

	
	public AlgAndLength setMinKeyLength(ASN1Integer obj) {
		// Throws NullPointerException on null; use removeMinKeyLength to clear the field.
		this.minKeyLength = new ASN1Integer(obj.getValue());
		return this;
	}


	public AlgAndLength setMinKeyLength(BigInteger value) {
		this.minKeyLength = new ASN1Integer(value);
		return this;
	}

	public AlgAndLength setMinKeyLength(long value) {
		this.minKeyLength = new ASN1Integer(value);
		return this;
	}


	public ASN1Integer getMinKeyLength() {
		return this.minKeyLength;
	}
	
	public boolean hasMinKeyLength() {
		return (this.minKeyLength != null);
	}

	public AlgAndLength removeMinKeyLength() {
		this.minKeyLength = null;
		return this;
	}
			

	
	public AlgAndLength setOther(SignPolExtensions obj) {
		// Unlike the other setters, this keeps the caller's object itself, so later changes to it
		// show up here.
		this.other = obj;
		return this;
	}


	public SignPolExtensions getOther() {
		return this.other;
	}
	
	public boolean hasOther() {
		return (this.other != null);
	}

	public AlgAndLength removeOther() {
		this.other = null;
		return this;
	}
	

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
    	visitor.visit(this);
    }

}
