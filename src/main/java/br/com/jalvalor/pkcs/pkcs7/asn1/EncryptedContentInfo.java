/*
 * Models a SEQUENCE of a content type, a content encryption algorithm identifier and an optional
 * encrypted content element carried under ENCRYPTED_CONTENT_TAG. Sizing and encoding require the
 * first two fields and throw when either is null. The third field is simply left out of the size
 * and the output when it is absent. Decoding reads the two required fields, then checks the byte
 * position and the next tag to decide whether the optional element is present. After a decode,
 * hasEncryptedContent therefore reflects what was in the input.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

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

public class EncryptedContentInfo extends ASN1Sequence {

	/**
	 * The same tag and false flag are passed to the size, encode and decode calls for
	 * encryptedContent, which keeps the three consistent. Changing one call without the others
	 * would make sizes disagree with the output, or make decoding miss the element.
	 */
	public static final Tag ENCRYPTED_CONTENT_TAG = new Tag(2, 0);

	private ContentType contentType;

	private ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm;

	private EncryptedContent encryptedContent;

	protected void recalculateContentSize(Encoder encoder) {
		int contentLength = 0;
		if (contentType == null) {
			throw new RuntimeException(StringTable.get(-27009));
		}
		synchronized (contentType) {
			contentType._recalculateSize(encoder);
			contentLength += contentType.get_Size();
		}
		if (contentEncryptionAlgorithm == null) {
			throw new RuntimeException(StringTable.get(-22267));
		}
		synchronized (contentEncryptionAlgorithm) {
			contentEncryptionAlgorithm._recalculateSize(encoder);
			contentLength += contentEncryptionAlgorithm.get_Size();
		}
		// An absent encryptedContent adds nothing, so a null here gives a content size that covers
		// only the two required fields.
		if (encryptedContent != null) {
			synchronized (encryptedContent) {
				encryptedContent.recalculateSize(encoder, false,
						ENCRYPTED_CONTENT_TAG);
				contentLength += encryptedContent.get_Size();
			}
		}
		set_ContentSize(contentLength);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (contentType == null) {
			throw new EncodingException(StringTable.get(-27009));
		}
		contentType._encode(encoder);
		if (contentEncryptionAlgorithm == null) {
			throw new EncodingException(StringTable.get(-22267));
		}
		contentEncryptionAlgorithm._encode(encoder);
		// Skipped entirely when null, which matches its zero contribution in
		// recalculateContentSize.
		if (encryptedContent != null) {
			encryptedContent.encode(encoder, false, ENCRYPTED_CONTENT_TAG);
		}
	}

	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		// The end is fixed before any child is read because the decoder position advances as
		// children are consumed. For example, a start position of 100 and a contentLength of 20
		// give an end of 120.
		int endPosition = decoder.getPosition() + contentLength;
		if (contentType == null) {
			contentType = new ContentType();
		}
		contentType._decode(decoder);
		if (contentEncryptionAlgorithm == null) {
			contentEncryptionAlgorithm = new ContentEncryptionAlgorithmIdentifier();
		}
		contentEncryptionAlgorithm._decode(decoder);
		// Because && binds tighter than ||, the element counts as absent when a definite length
		// (contentLength >= 0) has been used up, e.g. position 120 against end 120, or when the
		// next tag is end-of-contents. A negative contentLength skips the position test and leaves
		// only the end-of-contents check.
		if (contentLength >= 0 && decoder.getPosition() >= endPosition
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// Cleared rather than left alone because the field may still hold an object from an
			// earlier decode into this instance.
			encryptedContent = null;
		} else if (decoder.peekTag().equals(ENCRYPTED_CONTENT_TAG)) {
			// An existing EncryptedContent is reused as the decode target, as with the required
			// fields.
			if (encryptedContent == null) {
				encryptedContent = new EncryptedContent();
			}
			encryptedContent.decode(decoder, false, ENCRYPTED_CONTENT_TAG);
		} else {
			// Any other tag is left unread for the caller, and the optional field is cleared so a
			// value from an earlier decode does not survive.
			encryptedContent = null;
		}
	}

	public void toString(String indent, StringBuffer result) {
		result.append(indent + StringTable.get(-22415));
		if (contentType != null) {
			result.append(indent + StringTable.get(-27079));
			contentType.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-27063));
		}
		if (contentEncryptionAlgorithm != null) {
			result.append(indent + StringTable.get(-22385));
			contentEncryptionAlgorithm.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-22354));
		}
		if (encryptedContent != null) {
			result.append(indent + StringTable.get(-22316));
			encryptedContent.toString(indent + StringTable.get(5110), result);
			result.append('\n');
		} else {
			result.append(indent + StringTable.get(-22295));
		}
	}

	public EncryptedContentInfo() {
	}

	/**
	 * Builds a fresh ContentType from the identifier's components instead of keeping the
	 * ASN1ObjectIdentifier that was passed in.
	 */
	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier id) {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.get(-27137));
		}
		this.contentType = new ContentType(id.getID());
		return this;
	}

	public EncryptedContentInfo setContentType(int[] id) {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.get(-27137));
		}
		this.contentType = new ContentType(id);
		return this;
	}

	/**
	 * The two-argument forms reject a null in either argument, using the same message as the
	 * single-argument forms.
	 */
	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier id,
			int[] parameters) {
		if (id == null || parameters == null) {
			throw new IllegalArgumentException(StringTable.get(-27137));
		}
		this.contentType = new ContentType(id, parameters);
		return this;
	}

	/**
	 * The string forms leave parsing to the ContentType constructor, which is declared to throw
	 * NumberFormatException.
	 */
	public EncryptedContentInfo setContentType(String id)
			throws NumberFormatException {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.get(-27137));
		}
		this.contentType = new ContentType(id);
		return this;
	}

	public EncryptedContentInfo setContentType(ASN1ObjectIdentifier id,
			String parameters) throws NumberFormatException {
		if (id == null || parameters == null) {
			throw new IllegalArgumentException(StringTable.get(-27137));
		}
		this.contentType = new ContentType(id, parameters);
		return this;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public EncryptedContentInfo setContentEncryptionAlgorithm(
			ContentEncryptionAlgorithmIdentifier contentEncryptionAlgorithm) {
		if (contentEncryptionAlgorithm == null) {
			throw new IllegalArgumentException(StringTable.get(-22467));
		}
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		return this;
	}

	public ContentEncryptionAlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	/**
	 * Accepts null without a check, which clears the optional field just as removeEncryptedContent
	 * does.
	 */
	public EncryptedContentInfo setEncryptedContent(
			EncryptedContent encryptedContent) {
		this.encryptedContent = encryptedContent;
		return this;
	}

	/**
	 * Wraps the raw bytes in a new EncryptedContent; the ASN1Object and ByteSource overloads below
	 * do the same with their inputs.
	 */
	public EncryptedContentInfo setEncryptedContent(byte[] encryptedContent) {
		this.encryptedContent = new EncryptedContent(encryptedContent);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(ASN1Object encryptedContent)
			throws EncodingException {
		this.encryptedContent = new EncryptedContent(encryptedContent);
		return this;
	}

	public EncryptedContentInfo setEncryptedContent(
			ByteSource encryptedContent) {
		this.encryptedContent = new EncryptedContent(encryptedContent);
		return this;
	}

	public EncryptedContent getEncryptedContent() {
		return encryptedContent;
	}

	public boolean hasEncryptedContent() {
		return (encryptedContent != null);
	}

	public EncryptedContentInfo removeEncryptedContent() {
		this.encryptedContent = null;
		return this;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
