package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;

/**
 * Single shared instance, since the constructor is private; a byte array passes through both
 * directions unchanged only on encode.
 */
class StringAttributeFormat extends AttributeFormat implements Serializable {

	/** FORMAT Object */
	final static StringAttributeFormat FORMAT = new StringAttributeFormat();

	/** the length of string is variable */
	private int fixedLength = 0;

	private StringAttributeFormat() {
		super(StringTable.get(121349));
	}

	/**
	 * Encode attribute value as byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder
	 * 
	 * @return the encoded value
	 */
	public byte[] encodeAttribute(Object value, LocalEncoder encoder) {

		if (value instanceof byte[])
			return (byte[])value;

		// A null value throws NullPointerException here; only byte arrays skip the toString call.
		String s = value.toString();
		// fixedLength is always 0 in this class, so this padding branch never runs and strings are
		// encoded at their own length.
		if (this.fixedLength > 0) {
			StringBuffer sb = new StringBuffer(this.fixedLength);
			sb.append(s);
			while(sb.length() < this.fixedLength)
				sb.append(' ');
			if (sb.length() > this.fixedLength) sb.setLength(this.fixedLength);
			s = sb.toString();
		}
		// Uses the platform default charset, so non-ASCII text may encode differently on other
		// machines.
		return s.getBytes();
	}

	/**
	 * Decode attribute value from byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder
	 * 
	 * @return the decoded value
	 */
	public Object decodeAttribute(byte[] value, LocalEncoder encoder) {
		// Trimming strips the space padding a fixed-length field carries, but it also removes
		// leading and trailing spaces that belong to the value.
		return new String(value).trim();
	}
}
