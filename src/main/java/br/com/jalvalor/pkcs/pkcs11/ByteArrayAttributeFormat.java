package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Converts byte-array attribute values between Java objects and
 * the byte-array form used for PKCS#11 attributes.
 *
 * @see AttributeFormat
 */
class ByteArrayAttributeFormat extends AttributeFormat	implements Serializable {

	/**
	 * Define the single instance of this class.
	 */
	static final ByteArrayAttributeFormat	FORMAT	= new ByteArrayAttributeFormat ();

	/**
	 * Create a class representing byte array format of attribute types.
	 * This is a private constructor so the objects cannot be duplicated.
	 */
	private ByteArrayAttributeFormat () {
		// The private constructor leaves FORMAT as the only instance.
		super (StringTable.decode (121393));
	}

	/**
	 * Convert a Java String or BigInteger object to a byte-array.
	 * Strings use the platform default charset; big-integers are encoded
	 * as by {@link BigIntegerAttributeFormat#encodeBigInteger}.
	 * Any other object is returned as a byte array unchanged.
	 *
	 * @param object
	 *                        A <code>String</code>, a <code>BigInteger</code> or a byte array.
	 * @return a byte array representing the parameter.
	 */
	public byte [] encodeAttribute (Object object, LocalEncoder encoder) {
		if (object instanceof String) {
			// The platform default charset is used, so the bytes can differ between machines.
			return ((String)object).getBytes ();
		} else if (object instanceof BigInteger) {
			// This drops the sign byte exactly as the big-integer format does, so both formats
			// produce the same bytes for the same value.
			return BigIntegerAttributeFormat.encodeBigInteger ((BigInteger)object);
		} else {
			// Any other non-null type throws ClassCastException here.
			return (byte [])object;
		}
	}

	/**
	 * Return the byte-array unchanged.
	 *
	 * @param buf
	 *                        the encoded value.
	 * @return the same byte-array.
	 */
	public Object decodeAttribute (byte [] buf, LocalEncoder encoder) {
		// The caller's array is returned as is, not copied, so changes to it are visible to the
		// holder of buf.
		return buf;
	}
}
