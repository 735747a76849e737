/*
 * Computes HMAC by hand over one MessageDigest. engineInit derives inner and outer pads from the
 * key, and engineReset keeps the digest loaded with the inner pad. The update methods feed the
 * message straight in, and engineDoFinal hashes the outer pad with the inner result before
 * resetting for the next message.
 */
package br.com.jalvalor.j128;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

/**
 * HMAC (RFC 2104) over a message digest of the platform.
 */
public class HMACSpi extends MacSpi {
	private final MessageDigest md;
	private final int blockSize;
	private byte[] ipad;
	private byte[] opad;

	/**
	 * @param digestAlg digest of the HMAC
	 * @param blockSize input block size of the digest, in bytes
	 */
	public HMACSpi(String digestAlg, int blockSize) throws NoSuchAlgorithmException {
		this.md = MessageDigest.getInstance(digestAlg);
		this.blockSize = blockSize;
	}

	protected int engineGetMacLength() {
		return md.getDigestLength();
	}

	protected void engineInit(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null)
			throw new InvalidAlgorithmParameterException("HMAC takes no parameters");
		if (key == null || key.getEncoded() == null)
			throw new InvalidKeyException("Key without raw encoding");
		byte[] k = key.getEncoded();
		// A key longer than the block is replaced by its digest; a shorter key is used as it is.
		if (k.length > blockSize) {
			md.reset();
			k = md.digest(k);
		}
		ipad = new byte[blockSize];
		opad = new byte[blockSize];
		// Key bytes past the end count as 0, so with a 20-byte key and a 64-byte block, bytes 20
		// to 63 of ipad are 0x36 and of opad 0x5c.
		for (int i = 0; i < blockSize; i++) {
			byte b = i < k.length ? k[i] : 0;
			ipad[i] = (byte) (b ^ 0x36);
			opad[i] = (byte) (b ^ 0x5c);
		}
		// Feeds ipad into the digest so the first update continues the inner hash.
		engineReset();
	}

	protected void engineUpdate(byte input) {
		md.update(input);
	}

	protected void engineUpdate(byte[] input, int offset, int len) {
		md.update(input, offset, len);
	}

	protected byte[] engineDoFinal() {
		if (ipad == null)
			throw new IllegalStateException("MAC not initialized");
		// inner is H(ipad followed by the message); the result is H(opad followed by inner).
		byte[] inner = md.digest();
		md.update(opad);
		byte[] result = md.digest(inner);
		engineReset();
		return result;
	}

	/**
	 * Runs after each init and each final, so after init every message starts on a digest that
	 * already holds ipad; before init it only clears the digest.
	 */
	protected void engineReset() {
		md.reset();
		if (ipad != null)
			md.update(ipad);
	}
}
