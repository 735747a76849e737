package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.io.Serializable;

/**
 * A parser for OBJECT IDENTIFIER attribute formats.
 */
class OIDAttributeFormat extends AttributeFormat implements Serializable
{
	/** An instance of this class to use */
	static final OIDAttributeFormat FORMAT = new OIDAttributeFormat();
	
	/**
	 * Create an object identifier format parser
	 */
	private OIDAttributeFormat() {
		// The class is a singleton held in FORMAT, so the private constructor runs only once.
		super(StringTable.get(0x185d4));
	}
	
	/**
	 * Convert an object identifier into a byte array. This can accept either a byte
	 * array, returned as is, or any other object whose string form is the OID.
	 */
	@Override
	public byte[] encodeAttribute(Object value, LocalEncoder encoder)
	{
		// A byte array is passed through unchanged and is not copied, so later changes by the
		// caller show in the encoded value.
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		// Any other value is encoded from its toString text, so a null value throws
		// NullPointerException.
		String oid = value.toString();
		ASN1ObjectIdentifier oidObject = new ASN1ObjectIdentifier(oid);
		try {
			return oidObject.getBytes();
		} catch (EncodingException e) {
			// The checked encoding failure is rethrown unchecked, so callers see an
			// IllegalArgumentException.
			throw new IllegalArgumentException(StringTable.get(0x1d9e1)+e);
		}
	}

	/**
	 * Convert an encoded object identifier into the string form. If this is not possible, 
	 * just return the same object.
	 */
	@Override
	public Object decodeAttribute(byte[] data, LocalEncoder encoder)
	{
		ASN1ObjectIdentifier oidObject = new ASN1ObjectIdentifier();
		try {
			oidObject.decode(data);
			return oidObject.toString();
		} catch (DecodingException e) {
			// Bytes that fail to decode come back as the raw array, so callers may receive either
			// a String or a byte[].
			return data;
		}
	}

}
