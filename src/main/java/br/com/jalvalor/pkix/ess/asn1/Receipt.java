package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentType;

import java.math.BigInteger;

/**
 * Class representing the <i>Receipt</i> type 
 */
public class Receipt extends ASN1Sequence {
	
	/**
	 * Every field of this sequence is mandatory: size calculation and encoding throw when any of
	 * them is null, and decoding reads all four in declaration order.
	 */
	private ESSVersion version;

	private ContentType contentType;

	private ContentIdentifier signedContentIdentifier;

	private ASN1OctetString originatorSignatureValue;

	/**
	 * Sums the encoded sizes of the four members in declaration order and stores the total as the
	 * content size. Each member is locked while its own size is recomputed and read, so the size
	 * that is added is the one just computed. A missing member raises an unchecked
	 * RuntimeException here, while encodeContent raises EncodingException for the same condition.
	 */
	protected void recalculateContentSize(Encoder _enc) {
		int accLength = 0;
		if (version != null) {
			synchronized (version) {
				version._recalculateSize(_enc);
				accLength += version.get_Size();
			}
		} else {
			// The same message key is used in encodeContent, so both paths report a missing
			// version the same way.
			throw new RuntimeException(StringTable.lookup(19049));
		}
		if (contentType != null) {
			synchronized (contentType) {
				contentType._recalculateSize(_enc);
				accLength += contentType.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(-27009));
		}
		if (signedContentIdentifier != null) {
			synchronized (signedContentIdentifier) {
				signedContentIdentifier._recalculateSize(_enc);
				accLength += signedContentIdentifier.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(240658));
		}
		if (originatorSignatureValue != null) {
			synchronized (originatorSignatureValue) {
				originatorSignatureValue._recalculateSize(_enc);
				accLength += originatorSignatureValue.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(240910));
		}
		// The content size covers only the members, not this sequence's own tag and length.
		set_ContentSize(accLength);
	}

	/**
	 * Writes the members in the fixed sequence order version, contentType,
	 * signedContentIdentifier, originatorSignatureValue. Reordering these calls would change the
	 * encoding and break decoding by decodeContent. The null checks repeat those in
	 * recalculateContentSize, because encoding can be reached with fields unset.
	 */
	protected void encodeContent(Encoder _enc) throws EncodingException {
		if (version != null) {
			version._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(19049));
		}
		if (contentType != null) {
			contentType._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(-27009));
		}
		if (signedContentIdentifier != null) {
			signedContentIdentifier._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(240658));
		}
		if (originatorSignatureValue != null) {
			originatorSignatureValue._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(240910));
		}
	}

	/**
	 * Reads the members in the same order they are encoded; _max is not consulted. Existing member
	 * objects are reused and decoded into again, so decoding into an already populated Receipt
	 * overwrites their contents rather than replacing the instances. Because every member is
	 * decoded unconditionally, no member is treated as optional.
	 */
	protected void decodeContent(Decoder _dec, int _max) throws DecodingException {
		if (version == null) {
			version = new ESSVersion();
		}
		version._decode(_dec);
		if (contentType == null) {
			contentType = new ContentType();
		}
		contentType._decode(_dec);
		if (signedContentIdentifier == null) {
			signedContentIdentifier = new ContentIdentifier();
		}
		signedContentIdentifier._decode(_dec);
		if (originatorSignatureValue == null) {
			originatorSignatureValue = new ASN1OctetString();
		}
		originatorSignatureValue._decode(_dec);
	}

	/**
	 * Appends a header line, then one labelled entry per field, each nested one indentation step
	 * deeper. A null field is written as a distinct placeholder line rather than being skipped, so
	 * output is produced even for an incomplete object.
	 */
	public void toString(String indent,StringBuffer buffer) {
		buffer.append(indent).append(StringTable.lookup(240828));
		if (version != null) {
			buffer.append(indent).append(StringTable.lookup(18397));
			version.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(18409));
		}
		if (contentType != null) {
			buffer.append(indent).append(StringTable.lookup(-27079));
			contentType.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(-27063));
		}
		if (signedContentIdentifier != null) {
			buffer.append(indent).append(StringTable.lookup(240517));
			signedContentIdentifier.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(240545));
		}
		if (originatorSignatureValue != null) {
			buffer.append(indent).append(StringTable.lookup(240845));
			originatorSignatureValue.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(240874));
		}
	}

	/**
	 * Sets the value for the <code>version</code>
	 * field.
	 *
	 * @param value  The new value of the <code>version</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setVersion(ASN1Integer value) {
		// Only the numeric value is taken from the argument; a new ESSVersion is built, so the
		// caller's ASN1Integer is not stored.
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(18340));
		version = new ESSVersion(value.getValue());	
		return this;
	}

	/**
	 * Sets the value for the <code>version</code>
	 * field.
	 *
	 * @param value  The new value of the <code>version</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setVersion(BigInteger value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(18340));
		version = new ESSVersion(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>version</code>
	 * field.
	 *
	 * @param value  The new value of the <code>version</code>
	 *               field. 
	 */
	public Receipt setVersion(long value) {
		// The long overload needs no null check because a primitive cannot be null.
		version  = new ESSVersion(value);	
		return this;
	}

	/**
	 * Returns the value of the <code>version</code>
	 * field.
	 *
	 * @return The the value of the <code>version</code>
	 * field.
	 */
	public ESSVersion getVersion() {
		return version;
	}

	/**
	 * Sets the value for the <code>contentType</code>
	 * field.
	 *
	 * @param value  The new value of the <code>contentType</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setContentType(ASN1ObjectIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(-27137));
		// Only the identifier arcs are taken from the argument, so later changes to the caller's
		// identifier object do not reach this field.
		contentType = new ContentType(value.getID());	
		return this;
	}

	/**
	 * Sets the value for the <code>contentType</code>
	 * field.
	 *
	 * @param value  The new value of the <code>contentType</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setContentType(int[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(-27137));
		contentType = new ContentType(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>contentType</code>
	 * field.
	 *
	 * @param prefix The prefix of the new <code>contentType</code>
	 *               value. Cannot be <code>null</code>.
	 * @param suffix The suffix of the new <code>contentType</code>
	 *               value. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>prefix</code> or <code>suffix</code> is <code>null</code>.
	 */
	public Receipt setContentType(ASN1ObjectIdentifier prefix, int[] suffix) {
		if ((prefix == null) || (suffix == null))
			throw new IllegalArgumentException(StringTable.lookup(-27137));
		contentType = new ContentType(prefix, suffix);
		return this;
	}

	/**
	 * Sets the value for the <code>contentType</code>
	 * field.
	 *
	 * @param value  The new value of the <code>contentType</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws NumberFormatException if the value cannot be parsed.
	 */
	public Receipt setContentType(String value) throws NumberFormatException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(-27137));
		contentType = new ContentType(value);
		return this;
	}

	/**
	 * Sets the value for the <code>contentType</code>
	 * field.
	 *
	 * @param prefix The prefix of the new <code>contentType</code>
	 *               value. Cannot be <code>null</code>.
	 * @param suffix The suffix of the new <code>contentType</code>
	 *               value. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>prefix</code> or <code>suffix</code> is <code>null</code>.
	 * @throws NumberFormatException if the value cannot be parsed.
	 */
	public Receipt setContentType(ASN1ObjectIdentifier prefix, String suffix) throws NumberFormatException {
		if ((prefix == null) || (suffix == null))
			throw new IllegalArgumentException(StringTable.lookup(-27137));
		contentType = new ContentType(prefix, suffix);
		return this;
	}

	/**
	 * Returns the value of the <code>contentType</code>
	 * field.
	 *
	 * @return The the value of the <code>contentType</code>
	 * field.
	 */
	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setSignedContentIdentifier(ContentIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		// Unlike the conversion overloads, this stores the caller's instance itself, so later
		// changes to it show up in this Receipt.
		signedContentIdentifier = value;	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setSignedContentIdentifier(byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws EncodingException if could not encode the data.
	 */
	public Receipt setSignedContentIdentifier(ASN1Object value) throws EncodingException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setSignedContentIdentifier(ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Returns the value of the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @return The the value of the <code>signedContentIdentifier</code>
	 * field.
	 */
	public ContentIdentifier getSignedContentIdentifier() {
		return signedContentIdentifier;
	}

	/**
	 * Sets the value for the <code>originatorSignatureValue</code>
	 * field.
	 *
	 * @param value  The new value of the <code>originatorSignatureValue</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setOriginatorSignatureValue(ASN1OctetString value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240778));
		// Stores the caller's octet string itself rather than wrapping it, so the object stays
		// shared with the caller.
		originatorSignatureValue = value;	
		return this;
	}

	/**
	 * Sets the value for the <code>originatorSignatureValue</code>
	 * field.
	 *
	 * @param value  The new value of the <code>originatorSignatureValue</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setOriginatorSignatureValue(byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240778));
		originatorSignatureValue = new ASN1OctetString(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>originatorSignatureValue</code>
	 * field.
	 *
	 * @param value  The new value of the <code>originatorSignatureValue</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws EncodingException if could not encode the data.
	 */
	public Receipt setOriginatorSignatureValue(ASN1Object value) throws EncodingException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240778));
		// Wrapping an arbitrary ASN1Object may need it to be encoded first, which is where the
		// declared EncodingException comes from.
		originatorSignatureValue = new ASN1OctetString(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>originatorSignatureValue</code>
	 * field.
	 *
	 * @param value  The new value of the <code>originatorSignatureValue</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public Receipt setOriginatorSignatureValue(ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240778));
		originatorSignatureValue = new ASN1OctetString(value);	
		return this;
	}

	/**
	 * Returns the value of the <code>originatorSignatureValue</code>
	 * field.
	 *
	 * @return The the value of the <code>originatorSignatureValue</code>
	 * field.
	 */
	public ASN1OctetString getOriginatorSignatureValue() {
		return originatorSignatureValue;
	}

	/** 
	 * Visitor's entry point.
	 *
	 * @param _visitor ESS Visitor instance
	 * @throws VisitorException if thrown by the visitor
	 */
	public void accept(ExtendedSecurityServicesVisitor  _visitor) throws VisitorException {
		_visitor.visit(this);
	}

}
