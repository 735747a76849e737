/*
 * Adds and checks block padding in which every pad byte holds the pad length.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import org.apache.log4j.Category;

public class PKCSPadStrategy implements PaddingStrategy {
	private static final Category cat = Category
			.getInstance(PKCSPadStrategy.class.getName());

	public void fillPadding(byte[] buffer, int offset, int usedLen,
			int blockLen) {
		// Example: usedLen 13 and blockLen 16 write 0x03 at offsets 13 to 15; when usedLen equals
		// blockLen nothing is written.
		byte v = (byte) (blockLen - usedLen);
		for (int i = usedLen; i < blockLen; i++) {
			buffer[offset + i] = v;
		}
		cat.debug("filled padding on block of length :" + blockLen);
	}

	public int removePadding(byte[] buffer, int offset, int len)
			throws PaddingException {
		cat.info("removing padding from block of length " + len);
		// The last byte is read unsigned so pad values up to 255 work. Example: len 16 ending in
		// 0x03 checks the last three bytes and returns 13.
		int v = buffer[offset + len - 1] & 0xff;
		if (v > len) {
			throw new PaddingException("Invalid PKCS padding");
		}

		int p = offset + len - v;
		for (int i = 0; i < v; i++) {
			if ((buffer[p + i] & 0xff) != v) {
				throw new PaddingException("Invalid PKCS padding");
			}
		}

		return len - v;
	}

}
