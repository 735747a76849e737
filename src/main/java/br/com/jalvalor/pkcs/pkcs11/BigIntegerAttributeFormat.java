package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Converts big-integer attribute values between Java objects and
 * the big-endian byte-array form used for PKCS#11 attributes.
 *
 * @see AttributeFormat
 */
class BigIntegerAttributeFormat extends AttributeFormat	implements Serializable {

	/**
	 * The serial version is fixed so that serialized format references stay compatible.
	 */
	private static final long	serialVersionUID = 4172322260404241558L;
	static final BigIntegerAttributeFormat	INSTANCE = new BigIntegerAttributeFormat ();

	/**
	 * Create a class representing big-integer format of attribute types.
	 * This is a private constructor so the objects cannot be duplicated.
	 */
	private BigIntegerAttributeFormat () {
		super (StringTable.decode (121375));
	}

	/**
	 * Encode a big-integer to a big-endian byte array.
	 * A leading zero byte added by <code>toByteArray</code> is removed.
	 *
	 * @param bigNum
	 *                        the value to encode.
	 * @return a byte array representing the big-integer.
	 */
	public static byte [] encodeBigInteger (BigInteger bigNum)
	{
		// toByteArray is two's complement and adds a 0x00 sign byte when the top bit is set. For
		// example, 255 gives {0x00,0xFF}, which is trimmed to {0xFF}.
		byte [] byteArray = bigNum.toByteArray ();
		// The length check keeps zero as the single byte {0x00} rather than an empty array.
		// Negative values keep their two's-complement bytes.
		if (byteArray.length > 1 && byteArray [0] == 0) {
			byte [] newArr = new byte [byteArray.length - 1];
			System.arraycopy (byteArray, 1, newArr, 0, newArr.length);
			byteArray = newArr;
		}
		return byteArray;
	}

	/**
	 * Convert a Java big-integer or number object to a big-endian byte-array.
	 * Any other object is returned as a byte array unchanged.
	 *
	 * @param object
	 *                        A <code>java.math.BigInteger</code>, a <code>Number</code> or a byte array.
	 * @return a byte array representing the big-integer parameter.
	 */
	public byte [] encodeAttribute (Object object, LocalEncoder encoder) {
		BigInteger bigNum = null;
		if (object instanceof BigInteger)
			bigNum = (BigInteger)object;
		else if (object instanceof Number)
			bigNum = BigInteger.valueOf (((Number)object).longValue ());
		else
			return (byte [])object;
		return encodeBigInteger (bigNum);
	}

	/**
	 * Convert a big-endian byte-array to a non-negative Java big-integer object.
	 *
	 * @param bigByteArray
	 *                        the big-endian encoded value.
	 * @return a <code>BigInteger</code> object.
	 */
	public Object decodeAttribute (byte [] bigByteArray, LocalEncoder encoder) {
		// Signum 1 reads the bytes as unsigned. {0xFF} therefore decodes to 255, not -1, which
		// mirrors the trimmed encoding. An empty array decodes to zero.
		return new BigInteger (1, bigByteArray);
	}
}
