/*
 * Each derived block is computed as the XOR of U1 through Uc, where U1 = MAC(salt || i) and each
 * later U = MAC(previous U), with the password as the MAC key. Example: with hLen 32 and dkLen 40
 * there are 2 blocks, and the second contributes 8 bytes.
 */
package br.com.jalvalor.j128.pbe;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * PBKDF2 (PKCS #5 v2.0, 5.2) with the given MAC as pseudo-random function.
 */
class PBKDF2 {
	private PBKDF2() {
	}

	/**
	 * The password as MAC key; unlike SecretKeySpec it may be empty.
	 */
	private static class PasswordKey implements SecretKey {
		private final byte[] password;
		private final String alg;

		PasswordKey(byte[] password, String alg) {
			this.password = password;
			this.alg = alg;
		}

		public String getAlgorithm() {
			return alg;
		}

		public String getFormat() {
			return "RAW";
		}

		public byte[] getEncoded() {
			return password.clone();
		}
	}

	static byte[] generateKey(Mac mac, byte[] password, byte[] salt, int iterationCount, int dkLen)
			throws GeneralSecurityException {
		// Initialises the caller's Mac with the password, replacing any key it held.
		mac.init(new PasswordKey(password, mac.getAlgorithm()));
		int hLen = mac.getMacLength();
		byte[] dk = new byte[dkLen];
		int blocks = (dkLen + hLen - 1) / hLen;
		for (int i = 1; i <= blocks; i++) {
			mac.update(salt);
			// The block index is written as a 4-byte big-endian integer.
			mac.update(new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i });
			byte[] u = mac.doFinal();
			byte[] f = u.clone();
			for (int c = 1; c < iterationCount; c++) {
				// doFinal resets the Mac but keeps its key, so every U is keyed by the password.
				u = mac.doFinal(u);
				for (int k = 0; k < f.length; k++)
					f[k] ^= u[k];
			}
			int off = (i - 1) * hLen;
			// Only the last block is cut short, by taking Math.min of hLen and the bytes still
			// needed.
			System.arraycopy(f, 0, dk, off, Math.min(hLen, dkLen - off));
		}
		return dk;
	}
}
