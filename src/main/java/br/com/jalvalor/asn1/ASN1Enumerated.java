/*
 * Holds an ENUMERATED value as a BigInteger and reuses the INTEGER content routines of Encoder and
 * Decoder under the ENUMERATED tag. recalculateContentSize sets the content size from the value
 * before encodeContent writes the bytes. Decoding replaces the value with the one read from the
 * content.
 */
package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

import java.math.BigInteger;

/**
 * ASN.1 ENUMERATED: an integer value, encoded as an INTEGER is, under UNIVERSAL 10.
 */
public class ASN1Enumerated extends ASN1Object {
	private BigInteger value;

	/**
	 * Leaves value null for a decoder to fill. Value must be set before sizing or encoding,
	 * because both dereference it.
	 */
	public ASN1Enumerated() {
		super(ASN1Constants.ENUMERATED_TAG, false);
		License.checkSDKJava();
		this.value = null;
	}

	public ASN1Enumerated(BigInteger value) {
		this();
		this.value = value;
	}

	public ASN1Enumerated(long value) {
		this(BigInteger.valueOf(value));
	}

	protected void recalculateContentSize(Encoder encoder) {
		// two's complement with one sign bit, in whole bytes, as for INTEGER
		int bitSize = this.value.bitLength() + 1;
		// bitLength excludes the sign bit, so one bit is added and the total rounded up to whole
		// bytes, which matches the length of BigInteger.toByteArray: 127 has 7 bits, 8 in all, one
		// byte; 128 has 8 bits, 9 in all, two bytes 00 80; 0 gives one byte.
		this.set_ContentSize((bitSize >> 3) + ((bitSize & 0x07) > 0 ? 1 : 0));
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodeIntegerContent(value);
	}

	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		value = decoder.decodeIntegerContent(contentSize);
	}

	public BigInteger getValue() {
		return value;
	}

	public void setValue(BigInteger value) {
		this.value = value;
	}

	/**
	 * Prints the value in decimal, or null when it is unset.
	 */
	public void toString(String indent, StringBuffer sb) {
		sb.append("ENUMERATED " + value);
	}

	/**
	 * Compares only the values, not the tags, so two instances with equal values, or both null,
	 * are equal; hashCode returns 0 for null to stay consistent with this.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ASN1Enumerated) {
			BigInteger other = ((ASN1Enumerated) obj).value;
			return value == null ? other == null : value.equals(other);
		}
		return false;
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
