package br.com.jalvalor.pkcs.pkcs11.softtoken;

/**
 * Byte array helpers of the soft token.
 */
class ByteArrays {

	/**
	 * Joins two arrays, the first one first; a null array counts as empty.
	 */
	static byte[] addAll(byte[] first, byte[] second) {
		int n1 = first == null ? 0 : first.length;
		int n2 = second == null ? 0 : second.length;
		// The result is always a new array, even when one input is null or empty: lengths 3 and 0
		// give a new 3-byte copy.
		byte[] result = new byte[n1 + n2];
		if (n1 > 0) {
			System.arraycopy(first, 0, result, 0, n1);
		}
		if (n2 > 0) {
			System.arraycopy(second, 0, result, n1, n2);
		}
		return result;
	}
}
