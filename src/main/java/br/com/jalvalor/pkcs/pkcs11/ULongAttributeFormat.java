package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * Single shared instance; numbers are converted through the encoder, so the byte layout and byte
 * order come from LocalEncoder.
 */
class ULongAttributeFormat extends AttributeFormat implements Serializable {

	/** FORMAT Object */
	final static ULongAttributeFormat FORMAT = new ULongAttributeFormat();

	private ULongAttributeFormat() {
		super(StringTable.get(121387));
	}

	/**
	 * Encode attribute value as byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder (must not be <code>null</code>)
	 * 
	 * @return the encoded value
	 */
	public byte[] encodeAttribute(Object value, LocalEncoder encoder) {
		// Any Number is narrowed with longValue, so fractional parts are dropped, for example 3.9
		// becomes 3.
		if (value instanceof java.lang.Number) {
			return encoder.encodeULong(((Number)value).longValue());
		} else {
			// Values that are not numbers must already be byte arrays, or the cast throws
			// ClassCastException.
			return (byte[]) value;
		}
	}

	/**
	 * Decode attribute value from byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder (must not be <code>null</code>)
	 * 
	 * @return the decoded value
	 */
	public Object decodeAttribute(byte[] value, LocalEncoder encoder) {
		// Always returns a Long, whatever Number type was originally encoded.
		return new Long(encoder.decodeULong(value));
	}
}
