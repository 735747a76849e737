/*
 * Holds a content type identifier and an optional octet-string content carried under ECONTENT_TAG.
 * Sizing and encoding always handle the content type and add the content only when present.
 * Decoding decides whether the optional field is there from the remaining byte count, or from the
 * end-of-contents tag when the length is negative, and then from the next tag. The content type is
 * required: setters reject null, and sizing or encoding fails without it, while the content may be
 * set, replaced or removed freely.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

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

public class EncapsulatedContentInfo extends ASN1Sequence {
	/**
	 * Tag that marks the optional content. The same tag and the same boolean flag (true) are
	 * passed in sizing, encoding and decoding; changing one call alone would make the computed
	 * length disagree with the bytes written or read.
	 */
	public static final Tag ECONTENT_TAG = new Tag(2, 0);
	private ContentType eContentType;  
	private ASN1OctetString eContent;  
	  



	/**
	 * The optional content adds to the size only when present, so an object without content is
	 * sized as the content type alone.
	 */
	protected void recalculateContentSize(Encoder enc) {
		int size = 0;
		if (eContentType == null) {
			throw new RuntimeException(StringDecoder.decode(184555));
		}
		eContentType._recalculateSize(enc);
		size += eContentType.get_Size();
		if (eContent != null) {
			eContent.recalculateSize(enc, true, ECONTENT_TAG);
			size += eContent.get_Size();
		}
		
		
		set_ContentSize(size);
	}
	
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (eContentType == null) {
			throw new EncodingException(StringDecoder.decode(184555));
		}
		eContentType._encode(enc);
		if (eContent != null) {
			eContent.encode(enc, true, ECONTENT_TAG);
		}
	}
	
	
	protected void decodeContent(Decoder dec, int length) throws DecodingException {
		// Marks where this sequence's content ends. For example, position 10 with length 20 gives
		// endPos 30, and the optional field is looked for only while the position is below 30.
		int endPos = dec.getPosition() + length;
		if (eContentType == null) {
			eContentType = new ContentType();
		}
		eContentType._decode(dec);
		// The optional field is read only if bytes remain before endPos, or if the length is
		// negative (no byte count to check), and the next tag is not the end-of-contents tag. Any
		// other tag leaves eContent null.
		if ((length < 0 || dec.getPosition() < endPos) && !dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			if (dec.peekTag().equals(ECONTENT_TAG)) {
				if (eContent == null) {
					eContent = new ASN1OctetString();
				}
				eContent.decode(dec, true, ECONTENT_TAG);
			}
			else {
				// Clearing here stops a value left from an earlier decode into this instance from
				// surviving when the input has no content.
				eContent = null;
			}
		} 
		
		
		else {
			eContent = null;
		}
	}
	
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringDecoder.decode(184448));
		if (eContentType != null) {
			sb.append(prefix + StringDecoder.decode(184481));
			eContentType.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(184498));
		if (eContent != null) {
			sb.append(prefix + StringDecoder.decode(184522));
			eContent.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(184535));
	}
	

	/**
	 * Every overload replaces the content type with a new ContentType built from the arguments;
	 * the two-argument forms require both arguments to be non-null.
	 */
	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid) {
		if (oid == null) {
			throw new IllegalArgumentException(StringDecoder.decode(184410));
		}
		this.eContentType = new ContentType(oid.getID());
		return this;
	}


	public EncapsulatedContentInfo setEContentType(int[] arcs) {
		if (arcs == null) {
			throw new IllegalArgumentException(StringDecoder.decode(184410));
		}
		this.eContentType = new ContentType(arcs);
		return this;
	}
	

	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid1, int[] arcs) {
		if (!(oid1 != null && arcs != null)) {
			throw new IllegalArgumentException(StringDecoder.decode(184410));
		}
		this.eContentType = new ContentType(oid1, arcs);
		return this;
	}


	public EncapsulatedContentInfo setEContentType(String oid) throws NumberFormatException {
		if (oid == null) {
			throw new IllegalArgumentException(StringDecoder.decode(184410));
		}
		this.eContentType = new ContentType(oid);
		return this;
	}


	public EncapsulatedContentInfo setEContentType(ASN1ObjectIdentifier oid1, String oid) throws NumberFormatException {
		if (!(oid1 != null && oid != null)) {
			throw new IllegalArgumentException(StringDecoder.decode(184410));
		}
		this.eContentType = new ContentType(oid1, oid);
		return this;
	}


	public ContentType getEContentType() {
		return eContentType;
	}


	/**
	 * Unlike the content type setters, this one accepts null, which has the same effect as
	 * removeEContent.
	 */
	public EncapsulatedContentInfo setEContent(ASN1OctetString eContent) {
		this.eContent = eContent;
		return this;
	}


	public EncapsulatedContentInfo setEContent(byte[] bytes) {
		this.eContent = new ASN1OctetString(bytes);
		return this;
	}
	

	public EncapsulatedContentInfo setEContent(ASN1Object value) throws EncodingException {
		this.eContent = new ASN1OctetString(value);
		return this;
	}


	public EncapsulatedContentInfo setEContent(ByteSource source) {
		this.eContent = new ASN1OctetString(source);
		return this;
	}


	public ASN1OctetString getEContent() {
		return eContent;
	}
	
	/**
	 * Presence of the optional content is simply whether the field is non-null.
	 */
	public boolean hasEContent() {
		if (eContent != null) {
			return true;
		}
		return false;
	}
	
	public EncapsulatedContentInfo removeEContent() {
		eContent = null;
		return this;
	}

  /**
   * Accepts a visitor to be notified of the element 
   * decoded
   *
   * @param v the visitor to be notified of this object
   */
  public void accept(CryptographicMessageSyntaxVisitor v) throws VisitorException {
    v.visit(this);
  }

}
