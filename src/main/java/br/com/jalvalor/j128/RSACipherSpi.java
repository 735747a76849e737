/*
 * Implements RSA with PKCS #1 v1.5 padding as a cipher that only collects input until doFinal.
 * engineInit stores the key, the opmode and a random source, and the update calls only append to a
 * buffer. engineDoFinal drains that buffer into encrypt or decrypt, which pad or unpad a block of
 * modulus length. apply then raises the block, read as a number, to the public or private
 * exponent, using the CRT parts of a private CRT key whose prime P is set.
 */
package br.com.jalvalor.j128;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * RSA with PKCS #1 v1.5 padding. Encrypting with a public key pads with random bytes (block type
 * 2), encrypting with a private key pads with 0xFF (block type 1, as in signatures); decrypting
 * accepts both block types, so a public key recovers what a private key encrypted. Any
 * java.security RSA key is accepted; a private CRT key is used through the CRT.
 */
public class RSACipherSpi extends CipherSpi {
	/**
	 * Holds Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE, since engineInit refuses any other opmode;
	 * engineDoFinal treats everything that is not encryption as decryption.
	 */
	private int mode;
	private RSAKey key;
	private SecureRandom random;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public RSACipherSpi() {
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
			throw new NoSuchAlgorithmException("Unsupported mode: " + mode);
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (!padding.equalsIgnoreCase("PKCS1Padding") && !padding.equalsIgnoreCase("PKCS#1"))
			throw new NoSuchPaddingException("Unsupported padding: " + padding);
	}

	protected int engineGetBlockSize() {
		return 0;
	}

	/**
	 * Rounds the bit length up to whole bytes: a 1024-bit modulus gives 128 and a 1025-bit one
	 * gives 129.
	 */
	private int modulusBytes() {
		return (key.getModulus().bitLength() + 7) / 8;
	}

	/**
	 * Always one modulus-sized block, whatever inputLen is. For decryption this is an upper bound,
	 * since the recovered data is at most k - 11 bytes.
	 */
	protected int engineGetOutputSize(int inputLen) {
		return key == null ? 0 : modulusBytes();
	}

	protected byte[] engineGetIV() {
		return null;
	}

	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		if (!(key instanceof RSAPublicKey) && !(key instanceof RSAPrivateKey))
			throw new InvalidKeyException("Not an RSA key: " + (key == null ? null : key.getClass().getName()));
		if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.DECRYPT_MODE)
			throw new InvalidKeyException("Only encryption and decryption are supported");
		this.mode = opmode;
		this.key = (RSAKey) key;
		this.random = random == null ? new SecureRandom() : random;
		buffer.reset();
	}

	/**
	 * PKCS #1 v1.5 takes no parameters: a spec other than null is refused.
	 */
	public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null)
			throw new InvalidAlgorithmParameterException("RSA PKCS#1 v1.5 takes no parameters");
		engineInit(opmode, key, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null)
			throw new InvalidAlgorithmParameterException("RSA PKCS#1 v1.5 takes no parameters");
		engineInit(opmode, key, random);
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		buffer.write(input, inputOffset, inputLen);
		return new byte[0];
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) {
		buffer.write(input, inputOffset, inputLen);
		return 0;
	}

	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		if (key == null)
			throw new IllegalStateException("Cipher not initialized");
		if (input != null)
			buffer.write(input, inputOffset, inputLen);
		// The buffer is reset before the RSA step, so a block that fails still leaves the cipher
		// empty for the next message.
		byte[] data = buffer.toByteArray();
		buffer.reset();
		return mode == Cipher.ENCRYPT_MODE ? encrypt(data) : decrypt(data);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		byte[] result = engineDoFinal(input, inputOffset, inputLen);
		if (output.length - outputOffset < result.length)
			throw new ShortBufferException("Output buffer too short");
		System.arraycopy(result, 0, output, outputOffset, result.length);
		return result.length;
	}

	protected int engineGetKeySize(Key key) throws InvalidKeyException {
		if (!(key instanceof RSAKey))
			throw new InvalidKeyException("Not an RSA key");
		return ((RSAKey) key).getModulus().bitLength();
	}

	private byte[] encrypt(byte[] data) throws IllegalBlockSizeException {
		int k = modulusBytes();
		// Three bytes are fixed (00, block type, 00 separator), and the limit keeps padLen at 8 or
		// more. With k = 128, at most 117 bytes fit, and 20 bytes of data give padLen = 105.
		if (data.length > k - 11)
			throw new IllegalBlockSizeException("Data must not be longer than " + (k - 11) + " bytes");
		byte[] block = new byte[k];
		block[0] = 0;
		int padLen = k - 3 - data.length;
		if (key instanceof RSAPublicKey) {
			block[1] = 2;
			for (int i = 0; i < padLen; i++) {
				byte b;
				do {
					// Padding bytes must be nonzero, because decrypt ends the padding at the first
					// zero byte.
					b = (byte) random.nextInt(256);
				} while (b == 0);
				block[2 + i] = b;
			}
		} else {
			block[1] = 1;
			for (int i = 0; i < padLen; i++)
				block[2 + i] = (byte) 0xff;
		}
		block[2 + padLen] = 0;
		System.arraycopy(data, 0, block, 3 + padLen, data.length);
		return toBytes(apply(new BigInteger(1, block)), k);
	}

	private byte[] decrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
		int k = modulusBytes();
		if (data.length > k)
			throw new IllegalBlockSizeException("Data must not be longer than " + k + " bytes");
		BigInteger c = new BigInteger(1, data);
		if (c.compareTo(key.getModulus()) >= 0)
			throw new BadPaddingException("Data out of range");
		byte[] block = toBytes(apply(c), k);
		// By now block[1] is 1 or 2. Type 1 padding must be all 0xFF, while type 2 padding may be
		// any nonzero bytes.
		if (block[0] != 0 || (block[1] != 1 && block[1] != 2))
			throw new BadPaddingException("Invalid PKCS#1 block");
		int i = 2;
		while (i < k && block[i] != 0) {
			if (block[1] == 1 && block[i] != (byte) 0xff)
				throw new BadPaddingException("Invalid PKCS#1 block type 1 padding");
			i++;
		}
		// i is the index of the zero separator. i < 10 means fewer than eight padding bytes
		// (positions 2 to 9), and i >= k means no separator was found. Example: k = 128 with the
		// separator at 107 yields 20 data bytes.
		if (i >= k || i < 10)
			throw new BadPaddingException("Invalid PKCS#1 padding");
		byte[] result = new byte[k - i - 1];
		System.arraycopy(block, i + 1, result, 0, result.length);
		return result;
	}

	private BigInteger apply(BigInteger m) {
		if (key instanceof RSAPublicKey)
			return m.modPow(((RSAPublicKey) key).getPublicExponent(), key.getModulus());
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
			// A CRT key without a positive prime P falls through to the plain private exponent
			// below.
			if (crt.getPrimeP() != null && crt.getPrimeP().signum() > 0) {
				BigInteger m1 = m.modPow(crt.getPrimeExponentP(), crt.getPrimeP());
				BigInteger m2 = m.modPow(crt.getPrimeExponentQ(), crt.getPrimeQ());
				// This is CRT recombination: m1 = m^dP mod p, m2 = m^dQ mod q, h = (m1 - m2) *
				// qInv mod p, result = m2 + h*q. BigInteger.mod returns a value in [0, p) even
				// when m1 - m2 is negative.
				BigInteger h = m1.subtract(m2).multiply(crt.getCrtCoefficient()).mod(crt.getPrimeP());
				return m2.add(h.multiply(crt.getPrimeQ()));
			}
		}
		return m.modPow(((RSAPrivateKey) key).getPrivateExponent(), key.getModulus());
	}

	/**
	 * toByteArray gives the shortest two's-complement form, which can be shorter than len or carry
	 * one extra zero sign byte. With len = 128, a value whose top bit is set arrives as 129 bytes
	 * and its first byte is dropped, while a small value is left-padded with zeros.
	 */
	private static byte[] toBytes(BigInteger v, int len) {
		byte[] b = v.toByteArray();
		if (b.length == len)
			return b;
		byte[] r = new byte[len];
		if (b.length > len)
			System.arraycopy(b, b.length - len, r, 0, len);
		else
			System.arraycopy(b, 0, r, len - b.length, b.length);
		return r;
	}
}
