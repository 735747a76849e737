/*
 * Offers RSA with PKCS #1 v1.5 padding through this provider by handing all work to a platform
 * Cipher with a fixed transformation. Each engineInit builds a new delegate and initialises it.
 * update and doFinal forward to the delegate through cipher(), which throws IllegalStateException
 * before any init. Mode and padding are only checked against the names the delegate's
 * transformation already fixes.
 */
package br.com.jalvalor.j128.mscapi;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Windows only: RSA with PKCS #1 v1.5 padding for the keys of the Windows store, run by the
 * platform's SunMSCAPI cipher.
 */
public class RSACipherSpi extends CipherSpi {
	/**
	 * Replaced on every init, so a re-init drops any input buffered under the previous one.
	 */
	private Cipher cipher;

	private Cipher cipher() {
		if (cipher == null)
			throw new IllegalStateException("Cipher not initialized");
		return cipher;
	}

	/**
	 * Both lookup failures become InvalidKeyException because that is the one checked exception
	 * all three engineInit overloads may throw.
	 */
	private static Cipher newCipher() throws InvalidKeyException {
		try {
			return Cipher.getInstance("RSA/ECB/PKCS1Padding", J128MSCAPI.platform());
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e.getMessage());
		} catch (NoSuchPaddingException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		// Matching ignores case, so "ecb" is accepted, while "CBC" throws.
		if (!mode.equalsIgnoreCase("ECB"))
			throw new NoSuchAlgorithmException("Unsupported mode: " + mode);
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (!padding.equalsIgnoreCase("PKCS1Padding"))
			throw new NoSuchPaddingException("Unsupported padding: " + padding);
	}

	protected int engineGetBlockSize() {
		// RSA is not a block cipher in the CipherSpi sense, and 0 is the value the API uses for
		// that case.
		return 0;
	}

	protected int engineGetOutputSize(int inputLen) {
		// The size depends on the key the delegate was given, so it is only known after init.
		return cipher().getOutputSize(inputLen);
	}

	protected byte[] engineGetIV() {
		// PKCS #1 v1.5 RSA uses no IV and no algorithm parameters, so both getters return null.
		return null;
	}

	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		cipher = newCipher();
		// The field is set before init. If init throws, the field keeps an uninitialised Cipher,
		// and later update calls get that Cipher's IllegalStateException.
		cipher.init(opmode, key, random);
	}

	public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		cipher = newCipher();
		cipher.init(opmode, key, params, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		cipher = newCipher();
		cipher.init(opmode, key, params, random);
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		return cipher().update(input, inputOffset, inputLen);
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException {
		return cipher().update(input, inputOffset, inputLen, output, outputOffset);
	}

	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		return cipher().doFinal(input, inputOffset, inputLen);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return cipher().doFinal(input, inputOffset, inputLen, output, outputOffset);
	}
}
