package br.com.jalvalor.misc;

/**
 * Conversões entre bytes e texto hexadecimal.
 */
public final class BaseConvertion {

	private static final char[] DIGITS = {
		'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'
	};

	private BaseConvertion() {}

	/**
	 * Converte os bytes em texto hexadecimal (dois dígitos maiúsculos por byte, sem separador).
	 */
	public static String toHex(byte[] data) {
		return toHexWithDelimiter(data, "");
	}

	/**
	 * Converte os bytes em texto hexadecimal, com o delimitador entre um byte e o seguinte.
	 */
	public static String toHexWithDelimiter(byte[] data, String delimiter) {
		// Capacity holds one delimiter per byte, one more than written: 3 bytes with ":" reserve 9
		// chars for "0A:1B:2C" (8). Empty data gives "".
		StringBuilder sb = new StringBuilder(data.length * (2 + delimiter.length()));
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			// The mask after the shift drops sign extension: byte -1 gives index 15 twice, so
			// "FF", not a negative index.
			sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Converte texto hexadecimal em bytes. Espaços em branco entre os dígitos são ignorados.
	 *
	 * @throws NumberFormatException se o texto tem caractere que não é dígito hexadecimal ou
	 *         número ímpar de dígitos
	 */
	public static byte[] fromHex(String hex) throws NumberFormatException {
		StringBuilder digits = new StringBuilder(hex.length());
		for (int i = 0; i < hex.length(); i++) {
			char c = hex.charAt(i);
			if (!Character.isWhitespace(c)) {
				digits.append(c);
			}
		}
		// Checked after whitespace is removed, so "0A 1" fails while "0 A" gives one byte; an
		// empty or blank string gives an empty array.
		if ((digits.length() & 1) != 0) {
			throw new NumberFormatException("odd number of hex digits: " + hex);
		}
		byte[] data = new byte[digits.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Character.digit accepts lower case too, so "ff" and "FF" both give -1.
			int hi = Character.digit(digits.charAt(2 * i), 16);
			int lo = Character.digit(digits.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new NumberFormatException("not a hex digit: " + hex);
			}
			// hi and lo are 0..15 here; "7F" gives 127 and "FF" gives -1 as a signed byte.
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}
}
