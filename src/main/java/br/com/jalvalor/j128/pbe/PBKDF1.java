package br.com.jalvalor.j128.pbe;

import java.security.MessageDigest;

/**
 * PBKDF1 (PKCS #5 v2.0, 5.1): T1 = H(P || S), Ti = H(Ti-1), the key is the first dkLen bytes of
 * the last T.
 */
class PBKDF1 {
	private PBKDF1() {
	}

	static byte[] generateKey(MessageDigest md, byte[] password, byte[] salt, int iterationCount,
			int dkLen) {
		// Clears any state the caller's digest holds, so T1 covers only the password and the salt.
		md.reset();
		md.update(password);
		md.update(salt);
		byte[] t = md.digest();
		for (int i = 1; i < iterationCount; i++) {
			t = md.digest(t);
		}
		// dkLen is capped by the digest length. SHA-1 gives at most 20 bytes.
		if (dkLen > t.length)
			throw new IllegalArgumentException("derived key too long");
		byte[] dk = new byte[dkLen];
		System.arraycopy(t, 0, dk, 0, dkLen);
		return dk;
	}
}
