/*
 * Models a key-value entry as an ASN.1 SEQUENCE: a required UTF-8 id, then an optional
 * octet-string value. Sizing, encoding and decoding handle the two fields in that order. The value
 * is read only when content remains and the next tag matches VALUE_PROTO.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Representa uma entrada de um dicion&aacute;rio de pares chave-valor.
 * 
 * <pre>
 * 
 * 	PdfEntry ::= SEQUENCE {
 * 		id				PDFString,
 * 		value			OCTET STRING OPTIONAL
 * 	}
 * 
 * </pre>
 */
public class PdfEntry extends ASN1Sequence {
	
	private ASN1UTF8String					id;
	private ASN1OctetString					value;
	
	/**
	 * Prototype used only for the tag test in decodeContent.
	 */
	public static final ASN1OctetString	VALUE_PROTO	= new ASN1OctetString();
	
	@Override
	protected void recalculateContentSize(Encoder enc) {
		int contentSize = 0;
		// The id is mandatory. Sizing throws a RuntimeException when it is unset, while
		// encodeContent throws an EncodingException.
		if (id == null)
			throw new RuntimeException(StringTable.get(-5519));
		synchronized (id) {
			id._recalculateSize(enc);
			contentSize += id.get_Size();
		}
		if (value != null) {
			synchronized (value) {
				value._recalculateSize(enc);
				contentSize += value.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}
	
	@Override
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (id == null)
			throw new EncodingException(StringTable.get(-5519));
		id._encode(enc);
		if (value != null)
			value._encode(enc);
	}
	
	@Override
	protected void decodeContent(Decoder dec, int contentLength) throws DecodingException {
		// For a negative (indefinite) contentLength, only an end-of-contents tag ends the
		// sequence.
		int limit = dec.getPosition() + contentLength;
		if (id == null)
			id = new ASN1UTF8String();
		id._decode(dec);
		// When the id consumes all declared content, for example an id ending exactly at position
		// + contentLength, any earlier value is dropped.
		if ((contentLength >= 0 && dec.getPosition() >= limit) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			value = null;
			return;
		}
		// An element with a different tag stays unconsumed and value becomes null.
		if (VALUE_PROTO.hasTag(dec.peekTag())) {
			if (value == null)
				value = new ASN1OctetString();
			value._decode(dec);
		} else
			value = null;
	}
	
	@Override
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringTable.get(-5558));
		if (id != null) {
			sb.append(prefix + StringTable.get(-5540));
			id.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringTable.get(-5533));
		if (value != null) {
			sb.append(prefix + StringTable.get(5981));
			value.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringTable.get(5991));
	}
	
	/**
	 * Wraps the string in a new ASN1UTF8String, replacing any previous id.
	 */
	public PdfEntry setId(String id) {
		if (id == null)
			throw new IllegalArgumentException(StringTable.get(-5586));
		this.id = id != null ? new ASN1UTF8String(id) : null;
		return this;
	}
	
	public ASN1UTF8String getId() {
		return id;
	}
	
	/**
	 * Null clears the value, the same as removeValue.
	 */
	public PdfEntry setValue(ASN1OctetString value) {
		this.value = value;
		return this;
	}
	
	public PdfEntry setValue(byte[] octets) {
		this.value = new ASN1OctetString(octets);
		return this;
	}
	
	/**
	 * Each overload wraps its argument in a new ASN1OctetString. This one declares
	 * EncodingException because the constructor it calls does.
	 */
	public PdfEntry setValue(ASN1Object octets) throws EncodingException {
		this.value = new ASN1OctetString(octets);
		return this;
	}
	
	public PdfEntry setValue(ByteSource octets) {
		this.value = new ASN1OctetString(octets);
		return this;
	}
	
	public ASN1OctetString getValue() {
		return value;
	}
	
	public boolean hasValue() {
		return value != null;
	}
	
	public PdfEntry removeValue() {
		this.value = null;
		return this;
	}
	
	public void accept(ExtensoesPAsPAdESVisitor v) throws VisitorException {
		v.visit(this);
	}
}
