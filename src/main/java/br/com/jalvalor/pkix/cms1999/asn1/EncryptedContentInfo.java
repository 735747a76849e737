package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * 
 * This class defines the ASN.1 type EncryptedContentInfo.<br>
 * ASN.1 definition in CMS specification<br>
 * ASN.1 definition: <i>EncryptedContentInfo ::= SEQUENCE {<br>
 * contentType ContentType,<br>
 * contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,<br>
 * encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }<br>
 * </i><br>
 * 
 */
public class EncryptedContentInfo extends ASN1Sequence {


	private ContentType								contentType;
	private ContentEncryptionAlgorithmIdentifier
											contentEncryptionAlgorithm;
	private EncryptedContent							encryptedContent;
	// Tags for the optional fields
	public static final Tag ENCRYPTED_CONTENT_TAG = new Tag(2,0);

	/**
     * Recalculates the sub-objects sizes.
     * 
	 * @param encoder
	 *            An encoder aimming to calculate the object size.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		// contentType and contentEncryptionAlgorithm are mandatory; size calculation throws
		// instead of silently skipping them.
		if (contentType == null) throw new RuntimeException(StringTable.get(-27009));
		// The child is locked across recompute and read so the size added belongs to this encoder
		// pass.
		synchronized(contentType) {
			contentType._recalculateSize(encoder);
			contentSize += contentType.get_Size();
		}
		if (contentEncryptionAlgorithm == null) throw new RuntimeException(StringTable.get(-22267));
		synchronized(contentEncryptionAlgorithm) {
			contentEncryptionAlgorithm._recalculateSize(encoder);
			contentSize += this.contentEncryptionAlgorithm.get_Size();
		}
		if (encryptedContent != null) {
			synchronized(encryptedContent) {
				// Added to the content size only when present, mirroring encodeContent which
				// writes nothing for an absent encryptedContent.
				encryptedContent.recalculateSize(encoder,false, ENCRYPTED_CONTENT_TAG);
				contentSize += this.encryptedContent.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}

	/**
     * Encodes the object content, without the identification octets and the
     * content length octets.
     * 
	 * @param encoder
	 *            The encoder aimming to encode the object.
	 * @throws EncodingException
	 *             If the object has some inconsistence, like a mandatory field
	 *             unset.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Mandatory fields are checked in declaration order, so the first missing one determines
		// the error reported.
		if (contentType == null) throw new EncodingException(StringTable.get(-27009));
		this.contentType._encode(encoder);
		if (contentEncryptionAlgorithm == null) throw new EncodingException(StringTable.get(-22267));
		this.contentEncryptionAlgorithm._encode(encoder);
		if (encryptedContent != null) {
			this.encryptedContent.encode(encoder,false, ENCRYPTED_CONTENT_TAG);
		}
	}

	/**
     * Decodes the content of an object from a stream.
     * 
	 * @param decoder
	 *            The decoder aimming to decode the object.
	 * @param length
	 *            The number of bytes that should be decoded from the stream;
	 *            this parameter may have the value -1 to express the fact that
	 *            the number of bytes to be decoded is unconstrained.
	 * @throws DecodingException
	 *             If the object cannot be decoded.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		boolean constrained = length >= 0;
		// With length -1 this value is meaningless, but it is only compared when constrained is
		// true.
		final int contentEndPosition = decoder.getPosition() + length;
		// Existing child objects are reused and overwritten on decode; new ones are created only
		// when the field is still null.
		if (contentType == null) {
			contentType = new ContentType();
		}
		this.contentType._decode(decoder);
		if (contentEncryptionAlgorithm == null) {
			contentEncryptionAlgorithm = new ContentEncryptionAlgorithmIdentifier();
		}
		this.contentEncryptionAlgorithm._decode(decoder);
		// The optional encryptedContent is read only while bytes remain within a definite length
		// and the next tag is not end-of-content; with length -1 only the end-of-content test
		// applies.
		if (!(constrained && 
				decoder.getPosition() >= contentEndPosition) && 
				!decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
			) {
			// A different tag at this position is not consumed; the field is simply recorded as
			// absent.
			if (decoder.peekTag().equals(ENCRYPTED_CONTENT_TAG)) {
				if (encryptedContent == null) {
					encryptedContent = new EncryptedContent();
				}
				// The false flag matches recalculateSize and encode, since the field is declared
				// [0] IMPLICIT; the three calls must agree on the flag and tag or encoded output
				// will not decode back.
				this.encryptedContent.decode(decoder,false, ENCRYPTED_CONTENT_TAG);
			} else {
				// decodes as absent optional field
				encryptedContent = null;
			}
		} else {
			// decodes as absent optional field
			encryptedContent = null;
		}
	}
	
	/**
     Returns a textual representation of this object.
     *
	 * @param indentPrefix The text prefix to indent the textual representation.
	 * @param strBuf A string buffer in which the textual representation is
	 *		accumulated.
	 */
	@Override
	public void toString(String indentPrefix, StringBuffer strBuf) {
		strBuf.append(indentPrefix + StringTable.get(-22415));
		if (contentType != null) {
			strBuf.append(indentPrefix + StringTable.get(-27079));
			contentType.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-27063));
		if (contentEncryptionAlgorithm != null) {
			strBuf.append(indentPrefix + StringTable.get(-22385));
			this.contentEncryptionAlgorithm.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-22354));
		if (encryptedContent != null) {
			strBuf.append(indentPrefix + StringTable.get(-22316));
			this.encryptedContent.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-22295));
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid) {
		// Null arguments are rejected before building the ContentType, so contentType never
		// becomes null through a setter.
		if (oid == null) throw new IllegalArgumentException(StringTable.get(-27137));
		this.contentType = new ContentType(oid.getID());
		return this;
	}

	public EncryptedContentInfo setContentType(int[] subidentifiers) {
		if (subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-27137));
		this.contentType = new ContentType(subidentifiers);
		return this;
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid, int[] subidentifiers) {
		if (oid == null || subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-27137));
		this.contentType = new ContentType(oid,subidentifiers);
		return this;
	}

	public EncryptedContentInfo setContentType(String type)
			throws NumberFormatException {
		if (type == null) throw new IllegalArgumentException(StringTable.get(-27137));
		this.contentType = new ContentType(type);
		return this;
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid, String subidentifiers)
			throws NumberFormatException {
		if (oid == null || subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-27137));
		this.contentType = new ContentType(oid,subidentifiers);
		return this;
	}

	public ContentType getContentType() {
		return this.contentType;
	}

	public EncryptedContentInfo
			setContentEncryptionAlgorithm(ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm) {
		if (contentEncryptionAlgorithm == null) throw new IllegalArgumentException(StringTable.get(-22467));
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		return this;
	}

	public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm() {
		return this.contentEncryptionAlgorithm;
	}

	/**
	 * null is accepted and means the optional encrypted content is absent, the same state
	 * removeEncryptedContent produces.
	 */
	public EncryptedContentInfo
			setEncryptedContent(EncryptedContent encryptedContent) {
		this.encryptedContent = encryptedContent;
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(byte[] contents) {
		this.encryptedContent = new EncryptedContent(contents);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(ASN1Object contents)
			throws EncodingException {
		this.encryptedContent = new EncryptedContent(contents);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(ByteSource contents) {
		this.encryptedContent = new EncryptedContent(contents);
		return this;
	}

	public EncryptedContent getEncryptedContent() {
		return this.encryptedContent;
	}

	/**
	 * Presence is tested as non-null, the same state decoding leaves when the optional field is
	 * missing.
	 */
	public boolean hasEncryptedContent() {
		return this.encryptedContent != null;
	}

	public EncryptedContentInfo removeEncryptedContent() {
		this.encryptedContent = null;
		return this;
	}

	/**
	 * Accepts a <a href="EncryptedContentInfo.html">EncryptedContentInfo</a> visitor, invoking its <i>visit</i>
	 * method passing itself as argument.
	 * 
	 * @param visitor A {@link br.com.jalvalor.pkix.cms1999.asn1.CryptographicMessageSyntaxVisitor CryptographicMessageSyntaxVisitor} visitor.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
