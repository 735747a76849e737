/*
 * Represents a two-field ASN.1 sequence: a required content type object identifier followed by
 * optional content, carried as an ASN1Any under CONTENT_TAG. Size calculation and encoding both
 * demand that the content type be set and include the content only when present. Decoding reuses
 * the existing field objects and leaves the content absent when the sequence's bytes run out, an
 * end-of-contents tag appears, or the next tag is not CONTENT_TAG. The setters replace fields and
 * return this for chaining.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class ContentInfo
	extends ASN1Sequence
{
	public final static Tag CONTENT_TAG =
		new Tag(2, 0x00);

	/**
	 * Required: size calculation, encoding and decoding all depend on it.
	 */
	private ContentType contentType;
	/**
	 * Null means no content, and then nothing follows the content type in the encoding.
	 */
	private ASN1Any     content;

	/**
	 * Sums the freshly recalculated sizes of both fields; for example, a 11-byte content type plus
	 * a 20-byte content gives 31, while absent content gives 11.
	 */
	protected void recalculateContentSize(Encoder encoder) {

		int newContentSize = 0;

		if (contentType == null) {
			throw new RuntimeException(StringDecoder.decode(-23897));
		}

		contentType._recalculateSize(encoder);
		newContentSize += contentType.get_Size();

		if (content != null) {
			// The size is computed with the same arguments encodeContent passes, so the stored
			// length matches the bytes actually written.
			content.recalculateSize(encoder,true,CONTENT_TAG);
			newContentSize += content.get_Size();
		}

		set_ContentSize(newContentSize);
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (contentType == null) {
			throw new EncodingException(StringDecoder.decode(-23897));
		}
		// The content type must be written before the content, matching the order decodeContent
		// reads.
		contentType._encode(encoder);
		if (content != null) {
			content.encode(encoder,true,CONTENT_TAG);
		}
	}

	protected void decodeContent(Decoder decoder, int newContentSize)
		throws DecodingException
	{
		// The end offset of this sequence's content; for example, a position of 10 and a size of
		// 20 give 30.
		int maxPosition = decoder.getPosition() + newContentSize;

		if (contentType == null) {
			// An existing ContentType is reused and overwritten rather than reallocated.
			contentType = new ContentType();
		}
		contentType._decode(decoder);

		// A negative size skips the offset test, so then only an end-of-contents tag can end the
		// sequence before the content.
		if ((newContentSize >= 0 && decoder.getPosition() >= maxPosition) ||
			decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			content = null;
		} else {
			// A different tag is not consumed and leaves content null, so any remaining bytes are
			// left to the caller.
			if (decoder.peekTag().equals(CONTENT_TAG)) {
				if (content == null) {
					content =  new ASN1Any();
				}
				content.decode(decoder,true,CONTENT_TAG);
			} else {
				content = null;
			}
		}
	}

	/**
	 * Each field prints on its own lines under a header, with a fixed placeholder line for a null
	 * field.
	 */
	public void toString(String indent, StringBuffer result) {
		result.append(indent + StringDecoder.decode(-23988));

		if (contentType != null) {
			result.append(indent + StringDecoder.decode(-23967));
			contentType.toString(indent + StringDecoder.decode(16049), result);
			result.append('\n');
		} else {
			result.append(indent + StringDecoder.decode(-23951));
		}

		if (content != null) {
			result.append(indent + StringDecoder.decode(-23928));
			content.toString(indent + StringDecoder.decode(16049), result);
			result.append('\n');
		} else {
			result.append(indent + StringDecoder.decode(-23916));
		}
	}

	/**
	 * Each overload rejects null arguments with IllegalArgumentException and replaces the content
	 * type with a new ContentType.
	 */
	public ContentInfo setContentType(ASN1ObjectIdentifier type) {
		if (type == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-24025));
		}
		contentType = new ContentType(type.getID());
		return this;
	}

	public ContentInfo setContentType(int[] type) {
		if (type == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-24025));
		}
		contentType = new ContentType(type);
		return this;
	}

	public ContentInfo setContentType(
		ASN1ObjectIdentifier baseType,
		int[] type)
	{
		if (baseType == null || type == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-24025));
		}
		contentType = new ContentType(baseType,type);
		return this;
	}

	/**
	 * A malformed identifier string throws NumberFormatException from the ContentType constructor,
	 * leaving the old type in place.
	 */
	public ContentInfo setContentType(String type)
		throws NumberFormatException
	{
		if (type == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-24025));
		}
		contentType = new ContentType(type);
		return this;
	}

	public ContentInfo setContentType(ASN1ObjectIdentifier baseType, String type)
		throws NumberFormatException
	{
		if (baseType == null || type == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-24025));
		}
		contentType = new ContentType(baseType,type);
		return this;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public ContentInfo setContent(ASN1Any value) {
		// The value is wrapped in a new ASN1Any rather than stored directly.
		content = new ASN1Any(value);
		return this;
	}

	public ContentInfo setContent(ASN1Object value)
		throws EncodingException
	{
		// Wrapping an arbitrary object can throw EncodingException, which propagates and leaves
		// the old content unchanged.
		content = new ASN1Any(value);
		return this;
	}

	public ASN1Any getContent() {
		return content;
	}

	public boolean hasContent() {
		return (content != null);
	}

	public ContentInfo removeContent() {
		content = null;
		return this;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
