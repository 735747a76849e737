package br.com.jalvalor.j128.pbe;

import java.security.MessageDigest;

/**
 * The CMP password-based MAC key derivation (RFC 4211, 4.4): BASEKEY is the one-way function
 * applied iterationCount times to password || salt; a longer key is Hash(BASEKEY || 1) ||
 * Hash(BASEKEY || 2) ... cut to the key size.
 */
class CMPKDF {
	private CMPKDF() {
	}

	static byte[] generateKey(byte[] password, byte[] salt, int iterationCount, int keySize,
			MessageDigest md) {
		// The reset drops any input left in md, so it cannot change the key.
		md.reset();
		md.update(password);
		md.update(salt);
		// This first hash counts as one iteration; an iterationCount of 1 or less leaves it as
		// BASEKEY.
		byte[] base = md.digest();
		for (int i = 1; i < iterationCount; i++)
			base = md.digest(base);
		byte[] key = new byte[keySize];
		if (keySize <= base.length) {
			System.arraycopy(base, 0, key, 0, keySize);
			return key;
		}
		int off = 0;
		// The counter is hashed as decimal text. With SHA-1 (20 bytes) and keySize 32, block 1
		// gives 20 bytes and block 2 the first 12.
		for (int i = 1; off < keySize; i++) {
			md.update(base);
			md.update(Integer.toString(i).getBytes());
			byte[] k = md.digest();
			int len = Math.min(k.length, keySize - off);
			System.arraycopy(k, 0, key, off, len);
			off += len;
		}
		return key;
	}
}
