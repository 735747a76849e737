package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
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
 * This class defines the ASN.1 type EncapsulatedContentInfo.<br>
 * ASN.1 definition in CMS specification<br>
 * ASN.1 definition: <i>EncapsulatedContentInfo ::= SEQUENCE {<br>
 * eContentType ContentType,<br>
 * eContent [0] EXPLICIT OCTET STRING OPTIONAL }<br>
 * </i><br>
 * 
 */
public class EncapsulatedContentInfo extends ASN1Sequence {

	
	private ContentType				eContentType;
	private ASN1OctetString			eContent;
	// Tags for the optional fields
	public static final Tag ECONTENT_TAG = new Tag(2,0);

	/**
     * Recalculates the sub-objects sizes.
     * 
	 * @param encoder
	 *            An encoder aimming to calculate the object size.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		// eContentType is mandatory; size calculation fails fast instead of producing a size that
		// encodeContent would later reject.
		if (eContentType == null) throw new RuntimeException(StringTable.get(-7353));
		// Each child is locked while its size is recomputed and read, so get_Size returns the
		// value just computed for this encoder.
		synchronized(eContentType) {
			eContentType._recalculateSize(encoder);
			contentSize += eContentType.get_Size();
		}
		if (eContent != null) {
			synchronized(eContent) {
				// The optional field adds to the content size only when present, so an absent
				// eContent contributes zero bytes, matching encodeContent which then writes
				// nothing for it.
				eContent.recalculateSize(encoder,true, ECONTENT_TAG);
				contentSize += this.eContent.get_Size();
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
		// The same mandatory check as in size calculation, but raised as EncodingException so
		// callers of encode see a checked failure.
		if (eContentType == null) throw new EncodingException(StringTable.get(-7353));
		this.eContentType._encode(encoder);
		if (eContent != null) {
			this.eContent.encode(encoder,true, ECONTENT_TAG);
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
		// When length is -1 this sum is never consulted, because the constrained flag
		// short-circuits the end check below; only definite-length content compares against it.
		final int contentEndPosition = decoder.getPosition() + length;
		// An existing ContentType instance is reused and overwritten; a fresh one is made only on
		// the first decode.
		if (eContentType == null) {
			eContentType = new ContentType();
		}
		this.eContentType._decode(decoder);
		// The optional eContent is read only if bytes remain inside a definite length and the next
		// tag is not end-of-content; either condition means the sequence ended after eContentType.
		if (!(constrained && 
				decoder.getPosition() >= contentEndPosition) && 
				!decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
			) {
			// Any other tag here is left unread and the field is recorded as absent, so an
			// unexpected trailing element does not fail this decode.
			if (decoder.peekTag().equals(ECONTENT_TAG)) {
				if (eContent == null) {
					eContent = new ASN1OctetString();
				}
				// The boolean true matches recalculateSize and encode, which also pass true with
				// the same tag, as the field is declared [0] EXPLICIT; changing one side without
				// the others breaks round-tripping.
				this.eContent.decode(decoder,true, ECONTENT_TAG);
			} else {
				// decodes as absent optional field
				eContent = null;
			}
		} else {
			// decodes as absent optional field
			eContent = null;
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
		strBuf.append(indentPrefix + StringTable.get(-7460));
		if (eContentType != null) {
			strBuf.append(indentPrefix + StringTable.get(-7427));
			eContentType.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-7410));
		if (eContent != null) {
			strBuf.append(indentPrefix + StringTable.get(-7386));
			eContent.toString(
					indentPrefix + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else strBuf.append(indentPrefix + StringTable.get(-7373));
	}

	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid) {
		// Only the identifier string of the given oid is kept, in a new ContentType.
		if (oid == null) throw new IllegalArgumentException(StringTable.get(-7498));
		this.eContentType = new ContentType(oid.getID());
		return this;
	}

	public EncapsulatedContentInfo setEContentType(int[] subidentifiers) {
		if (subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-7498));
		this.eContentType = new ContentType(subidentifiers);
		return this;
	}

	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid, int[] subidentifiers) {
		if (oid == null || subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-7498));
		this.eContentType = new ContentType(oid,subidentifiers);
		return this;
	}

	public EncapsulatedContentInfo setEContentType(String type)
			throws NumberFormatException {
		if (type == null) throw new IllegalArgumentException(StringTable.get(-7498));
		this.eContentType = new ContentType(type);
		return this;
	}

	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid, String subidentifiers)
			throws NumberFormatException {
		if (oid == null || subidentifiers == null) throw new IllegalArgumentException(StringTable.get(-7498));
		this.eContentType = new ContentType(oid,subidentifiers);
		return this;
	}

	public ContentType getEContentType() {
		return this.eContentType;
	}

	/**
	 * Passing null is allowed here and marks the optional field as absent, unlike the eContentType
	 * setters which reject null.
	 */
	public EncapsulatedContentInfo setEContent(ASN1OctetString eContent) {
		this.eContent = eContent;
		return this;
	}

	public EncapsulatedContentInfo setEContent(byte[] contents) {
		this.eContent = new ASN1OctetString(contents);
		return this;
	}

	public EncapsulatedContentInfo setEContent(ASN1Object contents)
			throws EncodingException {
		this.eContent = new ASN1OctetString(contents);
		return this;
	}

	public EncapsulatedContentInfo
			setEContent(ByteSource contents) {
		this.eContent = new ASN1OctetString(contents);
		return this;
	}

	public ASN1OctetString getEContent() {
		return this.eContent;
	}

	/**
	 * Presence of the optional field is exactly a non-null eContent; decoding sets it to null when
	 * the field is absent.
	 */
	public boolean hasEContent() {
		return this.eContent != null;
	}

	public EncapsulatedContentInfo removeEContent() {
		this.eContent = null;
		return this;
	}

	/**
	 * Accepts a <a href="EncapsulatedContentInfo.html">EncapsulatedContentInfo</a> visitor, invoking its <i>visit</i>
	 * method passing itself as argument.
	 * 
	 * @param visitor A {@link br.com.jalvalor.pkix.cms1999.asn1.CryptographicMessageSyntaxVisitor CryptographicMessageSyntaxVisitor} visitor.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
