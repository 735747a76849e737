package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * CMS v2004 Signerinfo type.
 */
public class SignerInfo extends ASN1Sequence {
	
	
	
	/** Tag for the optional signedAttrs field. */
	public static final Tag SIGNED_ATTRS_TAG = new Tag(2, 0);
	/** Tag for the optional unsignedAttrs field. */
	public static final Tag UNSIGNED_ATTRS_TAG = new Tag(2, 1);
	
	
	/**
	 * Field order matches the encoding order; signedAttrs sits between digestAlgorithm and
	 * signatureAlgorithm.
	 */
	private CMSVersion version;
	private SignerIdentifier sid;
	private DigestAlgorithmIdentifier digestAlgorithm;
	private SignedAttributes signedAttrs;
	private SignatureAlgorithmIdentifier signatureAlgorithm;
	private SignatureValue signature;
	private UnsignedAttributes unsignedAttrs;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		
		int size = 0;
		
		// version, sid, digestAlgorithm, signatureAlgorithm and signature are mandatory, so a null
		// one aborts sizing with an unchecked exception.
		if(version == null) {
			throw new RuntimeException(StringTable.decode(19049));
		}
		// Each child is locked while it recomputes and reports its size, so its size cannot change
		// between those two calls.
		synchronized(version) {
			version._recalculateSize(encoder);
			size += version.get_Size();
		}
		
		if(sid == null) {
			throw new RuntimeException(StringTable.decode(-6670));
		}
		synchronized(sid) {
			sid._recalculateSize(encoder);
			size += sid.get_Size();
		}
		
		if(digestAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(22801));
		}
		synchronized(digestAlgorithm) {
			digestAlgorithm._recalculateSize(encoder);
			size += digestAlgorithm.get_Size();
		}
		
		// Optional attribute sets are sized with their context tag, using the same flag and tag as
		// encode and decode; when null they add nothing.
		if(signedAttrs != null) {
			synchronized(signedAttrs) {
				signedAttrs.recalculateSize(encoder, false, SIGNED_ATTRS_TAG);
				size += signedAttrs.get_Size();
			}
		}
		
		if(signatureAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(19467));
		}
		synchronized(signatureAlgorithm) {
			signatureAlgorithm._recalculateSize(encoder);
			size += signatureAlgorithm.get_Size();
		}
		
		if(signature == null) {
			throw new RuntimeException(StringTable.decode(19081));
		}
		synchronized(signature) {
			signature._recalculateSize(encoder);
			size += signature.get_Size();
		}
		
		if(unsignedAttrs != null) {
			synchronized(unsignedAttrs) {
				unsignedAttrs.recalculateSize(encoder, false, UNSIGNED_ATTRS_TAG);
				size += unsignedAttrs.get_Size();
			}
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if(version == null) {
			throw new EncodingException(StringTable.decode(19049));
		}
		version._encode(encoder);
		
		if(sid == null) {
			throw new EncodingException(StringTable.decode(-6670));
		}
		sid._encode(encoder);
		
		if(digestAlgorithm == null) {
			throw new EncodingException(StringTable.decode(22801));
		}
		digestAlgorithm._encode(encoder);
		
		// signedAttrs must be written before signatureAlgorithm, since decodeContent looks for its
		// tag right after digestAlgorithm.
		if(signedAttrs != null) {
			signedAttrs.encode(encoder, false, SIGNED_ATTRS_TAG);
		}
		
		if(signatureAlgorithm == null) {
			throw new EncodingException(StringTable.decode(19467));
		}
		signatureAlgorithm._encode(encoder);
		
		if(signature == null) {
			throw new EncodingException(StringTable.decode(19081));
		}
		signature._encode(encoder);
		
		if(unsignedAttrs != null) {
			unsignedAttrs.encode(encoder, false, UNSIGNED_ATTRS_TAG);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// Records where the content starts so the end can be found for the trailing optional
		// field.
		int contentStart = decoder.getPosition();
		// A negative contentSize marks content with no known length; the end is then -1 and only
		// an end-of-content tag can mark it. For example, start 100 and size 40 give an end of
		// 140.
		int contentEnd = contentSize<0? -1: (contentStart+contentSize);
		
		if(version == null) {
			version = new CMSVersion();
		}
		version._decode(decoder);
		
		if(sid == null) {
			sid = new SignerIdentifier();
		}
		sid._decode(decoder);
		
		if(digestAlgorithm == null) {
			digestAlgorithm = new DigestAlgorithmIdentifier();
		}
		digestAlgorithm._decode(decoder);
		
		// Presence is decided by the next tag. Otherwise the field is set to null so a value from
		// an earlier decode does not survive.
		if(decoder.peekTag().equals(SIGNED_ATTRS_TAG)) {
			if(signedAttrs == null) {
				signedAttrs = new SignedAttributes();
			}
			signedAttrs.decode(decoder, false, SIGNED_ATTRS_TAG);
		} else {
			signedAttrs = null;
		}
		
		if(signatureAlgorithm == null) {
			signatureAlgorithm = new SignatureAlgorithmIdentifier();
		}
		signatureAlgorithm._decode(decoder);
		
		if(signature == null) {
			signature = new SignatureValue();
		}
		signature._decode(decoder);
		
		// the optional unsignedAttrs is absent when the content ends here
		if((contentSize>=0 && decoder.getPosition()>=contentEnd) ||
		   decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) 
		{
			unsignedAttrs = null;
			return;
		}
		
		// Any tag other than the unsignedAttrs tag leaves the field null.
		if(decoder.peekTag().equals(UNSIGNED_ATTRS_TAG)) {
			if(unsignedAttrs == null) {
				unsignedAttrs = new UnsignedAttributes();
			}
			unsignedAttrs.decode(decoder, false, UNSIGNED_ATTRS_TAG);
		} else {
			unsignedAttrs = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.decode(-27782));
		
		if(version != null) {
			buffer.append(indent + StringTable.decode(18397));
			version.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(18409));
		}
		
		if(sid != null) {
			buffer.append(indent + StringTable.decode(-6794));
			sid.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(-6786));
		}
		
		if(digestAlgorithm != null) {
			buffer.append(indent + StringTable.decode(22670));
			digestAlgorithm.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(22690));
		}
		
		if(signedAttrs != null) {
			buffer.append(indent + StringTable.decode(-6771));
			signedAttrs.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(-6755));
		}
		
		if(signatureAlgorithm != null) {
			buffer.append(indent + StringTable.decode(19375));
			signatureAlgorithm.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(19398));
		}
		
		if(signature != null) {
			buffer.append(indent + StringTable.decode(18428));
			signature.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(18442));
		}
		
		if(unsignedAttrs != null) {
			buffer.append(indent + StringTable.decode(-6732));
			unsignedAttrs.toString(indent + StringTable.decode(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.decode(-6714));
		}
	}
	public SignerInfo() { 
	} 


	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if version is <code>null</code>
	 */
	public SignerInfo setVersion(ASN1Integer version) {
		if(version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		// Stores a new CMSVersion built from the integer's value.
		this.version = new CMSVersion(version.getValue());
		return this;
	}
	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if version is <code>null</code>
	 */
	public SignerInfo setVersion(BigInteger version) {
		if(version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		this.version = new CMSVersion(version);
		return this;
	}
	/**
	 * Sets the version field.
	 * @param version the version value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignerInfo setVersion(long version) {
		this.version = new CMSVersion(version);
		return this;
	}
	/**
	 * Gets the version field.
	 * @return the version field
	 */
	public CMSVersion getVersion() {
		return version;
	}

	/**
	 * Sets the sid field.
	 * @param sid the sid value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if sid is <code>null</code>
	 */
	public SignerInfo setSid(SignerIdentifier sid) {
		if(sid == null)
			throw new IllegalArgumentException(StringTable.decode(-6823));
		// Stores the given object itself, not a copy made here.
		this.sid = sid;
		return this;
	}
	/**
	 * Gets the sid field.
	 * @return the sid field
	 */
	public SignerIdentifier getSid() {
		return sid;
	}

	/**
	 * Sets the digestAlgorithm field.
	 * @param digestAlgorithm the digestAlgorithm value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if digestAlgorithm is <code>null</code>
	 */
	public SignerInfo setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm) {
		if(digestAlgorithm == null)
			throw new IllegalArgumentException(StringTable.decode(22455));
		this.digestAlgorithm = digestAlgorithm;
		return this;
	}
	/**
	 * Gets the digestAlgorithm field.
	 * @return the digestAlgorithm field
	 */
	public DigestAlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Sets the signedAttrs field.
	 * @param signedAttrs the signedAttrs value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignerInfo setSignedAttrs(SignedAttributes signedAttrs) {
		this.signedAttrs = signedAttrs;
		return this;
	}
	/**
	 * Gets the signedAttrs field.
	 * @return the signedAttrs field
	 */
	public SignedAttributes getSignedAttrs() {
		return signedAttrs;
	}
	/**
	 * Gets whether the signedAttrs field has been set.
	 * 
	 * @return <code>true</code> if the field has been set, 
	 *         <code>false</code> otherwise
	 */
	public boolean hasSignedAttrs() {
		return signedAttrs != null;
	}
	/** Removes the signedAttrs field. */
	public SignerInfo removeSignedAttrs() {
		signedAttrs = null;
		return this;
	}

	/**
	 * Sets the signatureAlgorithm field.
	 * @param signatureAlgorithm the signatureAlgorithm value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if signatureAlgorithm is <code>null</code>
	 */
	public SignerInfo setSignatureAlgorithm(SignatureAlgorithmIdentifier signatureAlgorithm) {
		if(signatureAlgorithm == null)
			throw new IllegalArgumentException(StringTable.decode(19225));
		this.signatureAlgorithm = signatureAlgorithm;
		return this;
	}
	/**
	 * Gets the signatureAlgorithm field.
	 * @return the signatureAlgorithm field
	 */
	public SignatureAlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	/**
	 * Sets the signature field.
	 * @param signature the signature value
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if signature is <code>null</code>
	 */
	public SignerInfo setSignature(SignatureValue signature) {
		if(signature == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		this.signature = signature;
		return this;
	}
	/**
	* Sets the signature field.
	* @param signatureContent the content of the field
	* @return <code>this</code> (the receiver object)
	* @throws IllegalArgumentException if signatureContent is <code>null</code>
	*/
	public SignerInfo setSignature(byte[] signatureContent) {
		if(signatureContent == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		// Wraps the raw content in a new SignatureValue. The null check happens before it is
		// built.
		this.signature = new SignatureValue(signatureContent);
		return this;
	}
	/**
	 * Sets the signature field.
	 * @param signatureContent the content of the field
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if signatureContent is <code>null</code>
	 * @throws EncodingException if the contents could not be encoded
	 */
	public SignerInfo setSignature(ASN1Object signatureContent) throws EncodingException {
		if(signatureContent == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		this.signature = new SignatureValue(signatureContent);
		return this;
	}
	/**
	 * Sets the signature field.
	 * @param signatureContent the content of the field
	 * @return <code>this</code> (the receiver object)
	 * @throws IllegalArgumentException if signatureContent is <code>null</code>
	 */
	public SignerInfo setSignature(ByteSource signatureContent) {
		if(signatureContent == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		this.signature = new SignatureValue(signatureContent);
		return this;
	}
	/**
	 * Gets the signature field.
	 * @return the signature field
	 */
	public SignatureValue getSignature() {
		return signature;
	}

	/**
	 * Sets the unsignedAttrs field.
	 * @param unsignedAttrs the unsignedAttrs value
	 * @return <code>this</code> (the receiver object)
	 */
	public SignerInfo setUnsignedAttrs(UnsignedAttributes unsignedAttrs) {
		this.unsignedAttrs = unsignedAttrs;
		return this;
	}
	/**
	 * Gets the unsignedAttrs field.
	 * @return the unsignedAttrs field
	 */
	public UnsignedAttributes getUnsignedAttrs() {
		return unsignedAttrs;
	}
	/**
	 * Gets whether the unsignedAttrs field has been set.
	 * 
	 * @return <code>true</code> if the field has been set, 
	 *         <code>false</code> otherwise
	 */
	public boolean hasUnsignedAttrs() {
		return unsignedAttrs != null;
	}
	/** Removes the unsignedAttrs field. */
	public SignerInfo removeUnsignedAttrs() {
		unsignedAttrs = null;
		return this;
	}


	/**
	* Accepts a visitor.
	* 
	* @param visitor the visitor to be called back
	* @exception VisitorException
	*/
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
}

}
