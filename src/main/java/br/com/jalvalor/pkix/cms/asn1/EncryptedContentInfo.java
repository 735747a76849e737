/*
 * Holds a content type, a content encryption algorithm and an optional encrypted content carried
 * under ENCRYPTED_CONTENT_TAG. Sizing and encoding require the first two, in that order, and add
 * the encrypted content only when it is set. Decoding reads the two required parts, then checks
 * the remaining bytes or the end-of-contents tag, and then the next tag, to decide whether the
 * optional part is present. Setters for the required parts reject null; the encrypted content can
 * be set, replaced with null or removed, and every setter returns this for chaining.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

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
 *         EncryptedContentInfo ::= SEQUENCE {
 *         contentType ContentType,
 *         contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
 *         encryptedContent [0] EncryptedContent OPTIONAL }
 * 
 *
 */
public class EncryptedContentInfo extends ASN1Sequence {

	/**
	 * Tag that marks the optional encrypted content. Sizing, encoding and decoding all pass it
	 * with the flag false; all three must stay in step so the computed length matches what is
	 * written and read.
	 */
	public static final Tag ENCRYPTED_CONTENT_TAG = new Tag(2, 0);
	private ContentType contentType;
	private ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm;
	private EncryptedContent encryptedContent;

	/**
	 * Sums the refreshed sizes of the two required children and, when present, the tagged
	 * encrypted content. For example, 11 and 17 bytes plus 64 bytes of encrypted content give 92;
	 * without the content the result is 28.
	 */
	protected void recalculateContentSize(Encoder enc) {
		int size = 0;
		if (contentType == null) {
			throw new RuntimeException(StringDecoder.decode(-23897));
		}
		contentType._recalculateSize(enc);
		size += contentType.get_Size();
		if (contentEncryptionAlgorithm == null) {
			throw new RuntimeException(
					StringDecoder.decode(87910));
		}
		contentEncryptionAlgorithm._recalculateSize(enc);
		size += contentEncryptionAlgorithm.get_Size();
		// The tagged size call is used here instead of _recalculateSize so the tag and flag count
		// toward the size; the result must match the tagged encode below.
		if (encryptedContent != null) {
			encryptedContent.recalculateSize(enc, false,
					ENCRYPTED_CONTENT_TAG);
			size += encryptedContent.get_Size();
		}

		set_ContentSize(size);
	}

	/**
	 * A missing required field raises EncodingException here, while the same gap raises
	 * RuntimeException during sizing.
	 */
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (contentType == null) {
			throw new EncodingException(StringDecoder.decode(-23897));
		}
		contentType._encode(enc);
		if (contentEncryptionAlgorithm == null) {
			throw new EncodingException(StringDecoder.decode(87910));
		}
		contentEncryptionAlgorithm._encode(enc);
		if (encryptedContent != null) {
			encryptedContent.encode(enc, false, ENCRYPTED_CONTENT_TAG);
		}
	}

	protected void decodeContent(Decoder dec, int length)
			throws DecodingException {
		// End of this sequence's content. For example, position 4 with length 50 gives endPos 54;
		// if both required parts end at 54, there is no encrypted content.
		final int endPos = dec.getPosition() + length;

		if (contentType == null) {
			contentType = new ContentType();
		}
		contentType._decode(dec);
		if (contentEncryptionAlgorithm == null) {
			contentEncryptionAlgorithm = new ContentEncryptionAlgorithmIdentifier();
		}
		contentEncryptionAlgorithm._decode(dec);
		// A negative length means there is no byte count to test against, so only the
		// end-of-contents tag can end the sequence.
		if ((length < 0 || dec.getPosition() < endPos)
				&& !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			if (dec.peekTag().equals(ENCRYPTED_CONTENT_TAG)) {
				if (encryptedContent == null) {
					encryptedContent = new EncryptedContent();
				}
				encryptedContent.decode(dec, false, ENCRYPTED_CONTENT_TAG);
			} else {
				// Any other tag means the optional field is absent. Clearing it stops a value from
				// an earlier decode into this reused instance from being kept.
				encryptedContent = null;
			}
		} else {
			encryptedContent = null;
		}
	}

	/**
	 * Fields that are null print a placeholder line instead of failing, so an incomplete object
	 * can still be printed.
	 */
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringDecoder.decode(87762));
		if (contentType != null) {
			sb.append(prefix + StringDecoder.decode(-23967));
			contentType.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringDecoder.decode(-23951));
		if (contentEncryptionAlgorithm != null) {
			sb.append(prefix + StringDecoder.decode(87792));
			contentEncryptionAlgorithm.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringDecoder.decode(87823));
		if (encryptedContent != null) {
			sb.append(prefix + StringDecoder.decode(87861));
			encryptedContent.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringDecoder.decode(87882));
	}

	/**
	 * The overloads differ only in how the new ContentType is built; the String forms can throw
	 * NumberFormatException from the ContentType constructor.
	 */
	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid) {
		if (oid == null) {
			throw new IllegalArgumentException(
					StringDecoder.decode(-24025));
		}
		this.contentType = new ContentType(oid.getID());
		return this;
	}

	public EncryptedContentInfo setContentType(int[] arcs) {
		if (arcs == null) {
			throw new IllegalArgumentException(
					StringDecoder.decode(-24025));
		}
		this.contentType = new ContentType(arcs);
		return this;
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid1,
			int[] arcs) {
		if (!(oid1 != null && arcs != null)) {
			throw new IllegalArgumentException(
					StringDecoder.decode(-24025));
		}
		this.contentType = new ContentType(oid1, arcs);
		return this;
	}

	public EncryptedContentInfo setContentType(String oid)
			throws NumberFormatException {
		if (oid == null) {
			throw new IllegalArgumentException(
					StringDecoder.decode(-24025));
		}
		this.contentType = new ContentType(oid);
		return this;
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier oid1,
			String oid) throws NumberFormatException {
		if (!(oid1 != null && oid != null)) {
			throw new IllegalArgumentException(
					StringDecoder.decode(-24025));
		}
		this.contentType = new ContentType(oid1, oid);
		return this;
	}

	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Stores the given reference, so later changes to that object also change this sequence.
	 */
	public EncryptedContentInfo setContentEncryptionAlgorithm(
			ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm) {
		if (contentEncryptionAlgorithm == null) {
			throw new IllegalArgumentException(
					StringDecoder.decode(87710));
		}
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		return this;
	}

	public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	/**
	 * Accepts null, which leaves the optional field absent just as removeEncryptedContent does.
	 */
	public EncryptedContentInfo setEncryptedContent(
			EncryptedContent encryptedContent) {
		this.encryptedContent = encryptedContent;
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(byte[] bytes) {
		this.encryptedContent = new EncryptedContent(bytes);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(ASN1Object value)
			throws EncodingException {
		this.encryptedContent = new EncryptedContent(value);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(ByteSource source) {
		this.encryptedContent = new EncryptedContent(source);
		return this;
	}

	public EncryptedContent getEncryptedContent() {
		return encryptedContent;
	}

	/**
	 * Presence is simply whether the field is non-null; decodeContent sets it to null whenever the
	 * input lacks the tagged field.
	 */
	public boolean hasEncryptedContent() {
		if (encryptedContent != null) {
			return true;
		}
		return false;
	}

	public EncryptedContentInfo removeEncryptedContent() {
		encryptedContent = null;
		return this;
	}

	/**
	 * Accepts a visitor to be notified of the element decoded
	 * 
	 * @param v
	 *            the visitor to be notified of this object
	 */
	public void accept(CryptographicMessageSyntaxVisitor v)
			throws VisitorException {
		v.visit(this);
	}

}
