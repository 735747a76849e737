package br.com.jalvalor.j128.pbe;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The PKCS #12 key derivation (PKCS #12 v1.0, appendix B.2). The password is already in its
 * big-endian UTF-16 form with the two zero bytes at the end.
 */
class PKCS12KDF {
	private PKCS12KDF() {
	}

	/**
	 * @param v the digest input block size in bytes
	 * @param id 1 for key material, 2 for the IV, 3 for MAC key material
	 * @param n the number of bytes wanted
	 */
	static byte[] generateKey(MessageDigest md, int v, int iterationCount, byte[] password,
			byte[] salt, int id, int n) {
		// D is v copies of the id byte, so key, IV and MAC material differ even for equal inputs.
		byte[] d = new byte[v];
		for (int i = 0; i < v; i++)
			d[i] = (byte) id;
		// With v at 64, an 8-byte salt repeats to 64 bytes and a 66-byte password to 128.
		byte[] s = fill(salt, v);
		byte[] p = fill(password, v);
		byte[] i = new byte[s.length + p.length];
		System.arraycopy(s, 0, i, 0, s.length);
		System.arraycopy(p, 0, i, s.length, p.length);

		byte[] result = new byte[n];
		int u = md.getDigestLength();
		// One hash chain runs per u bytes wanted: 24 bytes from a 20-byte digest take 2 rounds.
		int c = (n + u - 1) / u;
		for (int k = 0; k < c; k++) {
			md.reset();
			md.update(d);
			md.update(i);
			byte[] a = md.digest();
			for (int r = 1; r < iterationCount; r++)
				a = md.digest(a);
			System.arraycopy(a, 0, result, k * u, Math.min(u, n - k * u));
			if (k == c - 1)
				break;
			// I_j = (I_j + B + 1) mod 2^(8v) for each v-byte block I_j of I.
			byte[] b = fill(a, v);
			BigInteger b1 = new BigInteger(1, b).add(BigInteger.ONE);
			for (int j = 0; j < i.length; j += v) {
				BigInteger ij = new BigInteger(1, copy(i, j, v)).add(b1);
				// The sum can be a byte longer (carry or sign byte) or shorter than v. Keeping its
				// low v bytes right-aligned gives the mod 2^(8v).
				byte[] sum = ij.toByteArray();
				byte[] block = new byte[v];
				int len = Math.min(v, sum.length);
				System.arraycopy(sum, sum.length - len, block, v - len, len);
				System.arraycopy(block, 0, i, j, v);
			}
		}
		return result;
	}

	/**
	 * Repeats the input to fill v * ceil(len / v) bytes; empty input gives an empty array.
	 */
	private static byte[] fill(byte[] in, int v) {
		if (in == null || in.length == 0)
			return new byte[0];
		byte[] out = new byte[v * ((in.length + v - 1) / v)];
		for (int k = 0; k < out.length; k++)
			out[k] = in[k % in.length];
		return out;
	}

	private static byte[] copy(byte[] in, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(in, off, out, 0, len);
		return out;
	}
}
