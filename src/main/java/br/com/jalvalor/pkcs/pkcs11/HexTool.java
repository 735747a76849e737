package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * A simple class to format hexadecimal strings.
 */
public class HexTool implements Serializable
{
	/**
	 * Format an integer into a hexadecimal string of a fixed length.
	 * If the number is too large, it is truncated. If it is too short, it is padded. 
	 * @param n the integer to format
	 * @param digits the number of digits desired
	 * @return a string representing the number
	 */
	public static String format(int n, int digits)
	{
		StringBuffer buffer = new StringBuffer(digits);
		buffer.append(Integer.toHexString(n));
		// Truncation keeps the leading characters, so format(0x1234, 2) gives "12", not "34".
		if (buffer.length() > digits) {
			buffer.setLength(digits);
		} else {
			// The pad string is inserted at the front until the target length is reached, so
			// format(0xa, 4) gives four characters ending in "a".
			while (buffer.length() < digits) {
				buffer.insert(0, StringTable.get(0x2112));
			}
		}
		return buffer.toString();
	}

	/**
	 * Converts binary data into hexadecimal format
	 * 
	 * @param data the binary data
	 * @return the equivalent hex string
	 */
	public static String toHex(byte[] data)
	{
		// A null array throws NullPointerException here, before any output is written.
		return toHex(data, 0, data.length);
	}
	
	/**
	 * Converts binary data into hexadecimal format
	 * 
	 * @param data the binary data buffer
	 * @param offset the offset in the buffer
	 * @param length The number of bytes starting at offset 
	 */
	public static String toHex(byte[] data, int offset, int length)
	{
		StringBuffer buffer = new StringBuffer();
		toHex(data, offset, length, buffer, StringTable.get(0x2191));
		return buffer.toString();
	}
	
	/**
	 * Converts binary data into hexadecimal format
	 * 
	 * @param data the binary data
	 * @param buffer a character buffer
	 * @param indent a string to indent all lines in the buffer
	 */
	public static void toHex(byte[] data, StringBuffer buffer, String indent)
	{
		toHex(data, 0, data.length, buffer, indent);
	}
	
	/**
	 * Converts binary data into hexadecimal format
	 * 
	 * @param data the binary data
	 * @param offset the offset of the data
	 * @param length the number of bytes to convert
	 * @param buffer a character buffer
	 * @param indent a string to indent all lines in the buffer
	 */
	public static void toHex(byte[] data, int offset, int length, StringBuffer buffer, String indent)
	{
		// Each row covers 16 bytes and begins with the row offset as six hex digits, so 20 bytes
		// give rows at 000000 and 000010.
		for (int row = 0; row < length; row += 16) {
			buffer.append(indent);
			buffer.append(format(row, 6));
			// The last row may be short; for 20 bytes it holds count = 4.
			int count = length - row;
			if (count > 16) count = 16;
			for (int i = 0; i < count; ++i) {
				// The offset is added on every read, so data must hold offset+length bytes or an
				// ArrayIndexOutOfBoundsException is thrown part way through.
				byte value = data[row+i+offset];
				buffer.append(' ');
				// Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff".
				buffer.append(format(value & 0xff, 2));
			}
			// Short rows are padded so the character column lines up with full rows.
			for (int i = count; i < 16; ++i) {
				buffer.append(StringTable.get(0x1db75));
			}
			buffer.append(' ');
			for (int i = 0; i < count; ++i) {
				char c = (char) (data[row+i+offset] & 0xff);
				// Bytes outside printable ASCII 0x20..0x7e are shown as '.', so control bytes
				// cannot break the layout.
				if (c < 0x20 || c >= 0x7f) {
					buffer.append('.');
				} else {
					buffer.append(c);
				}
			}
			buffer.append('\n');
		}
	}
	
	
}
