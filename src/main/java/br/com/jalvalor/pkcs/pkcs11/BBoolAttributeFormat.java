package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * Converts boolean attribute values between Java objects and
 * the byte-array form used for PKCS#11 attributes.
 *
 * @see AttributeFormat
 */
class BBoolAttributeFormat extends AttributeFormat implements Serializable {

	/**
	 * Define the single instance of this class.
	 */
	static final BBoolAttributeFormat	FORMAT	= new BBoolAttributeFormat ();

	/**
	 * Create a class representing boolean format of attribute types.
	 * This is a private constructor so the objects cannot be duplicated.
	 */
	private BBoolAttributeFormat () {
		// The name string is passed to the base format. Only the single FORMAT instance exists,
		// since the constructor is private.
		super (StringTable.decode (121369));
	}

	/**
	 * Convert a Java boolean object to a byte-array.
	 * Any other object is returned as a byte array unchanged.
	 *
	 * @param object
	 *                        A <code>java.lang.Boolean</code> object or a byte array.
	 * @return a byte array representing the boolean parameter.
	 */
	public byte [] encodeAttribute (Object object, LocalEncoder cb) {
		// Non-Boolean input is cast to byte[]. Any other type throws ClassCastException, and null
		// passes through as null.
		if (object instanceof Boolean)
			return cb.encodeBool ((Boolean)object);
		else
			return (byte [])object;
	}

	/**
	 * Convert a byte array to a Java Boolean object.
	 *
	 * @param buf
	 *                        the encoded value.
	 * @return a <code>Boolean</code> object.
	 */
	public Object decodeAttribute (byte [] buf, LocalEncoder cb) {
		// Interpreting the bytes is left entirely to the encoder.
		return new Boolean (cb.decodeBool (buf));
	}
}
