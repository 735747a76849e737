/*
 * Signs and verifies by hashing the data, putting a fixed DER header before the digest, and
 * handing the result to an RSACipherSpi. Signing encrypts that DigestInfo with the private key,
 * which gives block type 1 padding. Verifying decrypts the signature with the public key and
 * compares the whole DigestInfo byte for byte. Each init makes a new cipher and resets the digest,
 * discarding data fed earlier.
 */
package br.com.jalvalor.j128;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA signature with PKCS #1 v1.5 (RSASSA-PKCS1-v1_5): the digest of the data in a DER
 * DigestInfo, encrypted with the private key by {@link RSACipherSpi}.
 */
public class RSASignatureSpi extends SignatureSpi {
	/**
	 * md.digest() in digestInfo resets this digest, so after each sign or verify the same object
	 * can take a new message.
	 */
	private final MessageDigest md;
	/**
	 * DER of the DigestInfo up to the digest value (RFC 8017, 9.2, note 1).
	 */
	private final byte[] digestInfoPrefix;
	private RSACipherSpi cipher;

	/**
	 * @param digestAlg digest the signature is computed over
	 * @param digestInfoPrefix DER of the DigestInfo that comes before the digest value
	 */
	public RSASignatureSpi(String digestAlg, byte[] digestInfoPrefix) throws NoSuchAlgorithmException {
		this.md = MessageDigest.getInstance(digestAlg);
		this.digestInfoPrefix = digestInfoPrefix;
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		cipher = new RSACipherSpi();
		cipher.engineInit(Cipher.DECRYPT_MODE, publicKey, null);
		md.reset();
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		cipher = new RSACipherSpi();
		cipher.engineInit(Cipher.ENCRYPT_MODE, privateKey, appRandom);
		md.reset();
	}

	protected void engineUpdate(byte b) {
		md.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) {
		md.update(b, off, len);
	}

	private byte[] digestInfo() {
		byte[] digest = md.digest();
		byte[] info = new byte[digestInfoPrefix.length + digest.length];
		System.arraycopy(digestInfoPrefix, 0, info, 0, digestInfoPrefix.length);
		System.arraycopy(digest, 0, info, digestInfoPrefix.length, digest.length);
		return info;
	}

	protected byte[] engineSign() throws SignatureException {
		if (cipher == null)
			throw new SignatureException("Signature not initialized");
		try {
			byte[] info = digestInfo();
			// The DigestInfo must fit in k - 11 bytes, where k is the modulus length. A 512-bit
			// key (k = 64) takes at most 53 bytes of prefix plus digest; a longer DigestInfo
			// becomes a SignatureException.
			return cipher.engineDoFinal(info, 0, info.length);
		} catch (IllegalBlockSizeException e) {
			throw new SignatureException("Key too short for the digest: " + e.getMessage());
		} catch (BadPaddingException e) {
			throw new SignatureException(e.getMessage());
		}
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		if (cipher == null)
			throw new SignatureException("Signature not initialized");
		byte[] expected = digestInfo();
		try {
			return Arrays.equals(expected, cipher.engineDoFinal(sigBytes, 0, sigBytes.length));
		} catch (IllegalBlockSizeException e) {
			// A signature longer than the modulus, or one with bad padding, makes verify return
			// false instead of throwing.
			return false;
		} catch (BadPaddingException e) {
			return false;
		}
	}

	protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
		throw new InvalidParameterException("No parameters");
	}

	protected Object engineGetParameter(String param) throws InvalidParameterException {
		throw new InvalidParameterException("No parameters");
	}
}
