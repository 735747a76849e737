/*
 * Forwards each cipher operation to a SunJCE Cipher of the same algorithm, after translating names
 * and the key. The constructor sets the default mode and padding, and engineSetMode and
 * engineSetPadding may replace them. Every engineInit builds a fresh engine from the current
 * transformation and re-wraps the key bytes. Update, doFinal and output size go straight to that
 * engine and throw IllegalStateException before any init; a mode or padding set after init takes
 * effect only at the next init.
 */
package br.com.jalvalor.j128;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block and stream ciphers of the provider (DES, TripleDES, RC2, RC4, AES), run by the
 * platform's SunJCE engine of the same cipher. The mode and padding names of this provider
 * ("PKCS#5" for PKCS #5 padding) are translated, and the key, whatever its class, is handed over
 * as its raw bytes. A block cipher asked for by its bare name runs in CBC mode with PKCS #5
 * padding, the form the PBE schemes use.
 */
public class SymmetricCipherSpi extends CipherSpi {
	/**
	 * Name of the platform provider that runs the ciphers.
	 */
	static final String ENGINE_PROVIDER = "SunJCE";

	/**
	 * The SunJCE name, used both in the transformation string and as the algorithm of the
	 * re-wrapped key.
	 */
	private final String engineAlg;
	private final boolean stream;
	/**
	 * Mode and padding stay null for a stream cipher, whose transformation is the bare algorithm
	 * name.
	 */
	private String mode;
	private String padding;
	/**
	 * Null until the first engineInit; each later init replaces it with a new instance.
	 */
	private Cipher engine;

	/**
	 * @param engineAlg SunJCE name of the cipher
	 * @param stream true for a stream cipher, which has no mode or padding
	 */
	public SymmetricCipherSpi(String engineAlg, boolean stream) {
		this.engineAlg = engineAlg;
		this.stream = stream;
		this.mode = stream ? null : "CBC";
		this.padding = stream ? null : "PKCS5Padding";
	}

	static Provider engineProvider() throws NoSuchAlgorithmException {
		Provider p = Security.getProvider(ENGINE_PROVIDER);
		if (p == null)
			throw new NoSuchAlgorithmException("Provider " + ENGINE_PROVIDER + " not installed");
		return p;
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (stream) {
			if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
				throw new NoSuchAlgorithmException("Unsupported mode for a stream cipher: " + mode);
			return;
		}
		// Any mode name is accepted here. It is only checked by SunJCE when newEngine runs, at
		// init or in engineGetBlockSize.
		this.mode = mode.toUpperCase();
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (stream) {
			if (!padding.equalsIgnoreCase("NoPadding"))
				throw new NoSuchPaddingException("Unsupported padding for a stream cipher: " + padding);
			return;
		}
		// "PKCS#5" and "PKCS5Padding" both map to SunJCE's PKCS5Padding, and "NONE" maps to
		// NoPadding.
		if (padding.equalsIgnoreCase("PKCS#5") || padding.equalsIgnoreCase("PKCS5Padding"))
			this.padding = "PKCS5Padding";
		else if (padding.equalsIgnoreCase("NoPadding") || padding.equalsIgnoreCase("NONE"))
			this.padding = "NoPadding";
		else
			throw new NoSuchPaddingException("Unsupported padding: " + padding);
	}

	private Cipher newEngine() throws NoSuchAlgorithmException {
		try {
			// With the defaults, a block cipher's transformation reads e.g.
			// "DES/CBC/PKCS5Padding". A padding name SunJCE refuses is reported as
			// NoSuchAlgorithmException.
			return Cipher.getInstance(stream ? engineAlg : engineAlg + "/" + mode + "/" + padding,
					engineProvider());
		} catch (NoSuchPaddingException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
	}

	private Key engineKey(Key key) throws InvalidKeyException {
		// Only the raw bytes are passed on, under engineAlg, so SunJCE accepts keys of any class;
		// a key with no encoding is refused.
		if (key == null || key.getEncoded() == null)
			throw new InvalidKeyException("Key without raw encoding");
		return new SecretKeySpec(key.getEncoded(), engineAlg);
	}

	private Cipher engine() {
		if (engine == null)
			throw new IllegalStateException("Cipher not initialized");
		return engine;
	}

	protected int engineGetBlockSize() {
		if (engine != null)
			return engine.getBlockSize();
		// Before init, a throwaway engine is built just to read the block size; if it cannot be
		// built, 0 is reported.
		try {
			return newEngine().getBlockSize();
		} catch (GeneralSecurityException e) {
			return 0;
		}
	}

	protected int engineGetOutputSize(int inputLen) {
		return engine().getOutputSize(inputLen);
	}

	protected byte[] engineGetIV() {
		return engine == null ? null : engine.getIV();
	}

	protected AlgorithmParameters engineGetParameters() {
		return engine == null ? null : engine.getParameters();
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		try {
			// A missing SunJCE or an unknown transformation is reported as InvalidKeyException,
			// because this override may only throw that checked exception.
			engine = newEngine();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		engine.init(opmode, engineKey(key), random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			engine = newEngine();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		engine.init(opmode, engineKey(key), params, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			engine = newEngine();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		engine.init(opmode, engineKey(key), params, random);
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		return engine().update(input, inputOffset, inputLen);
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException {
		return engine().update(input, inputOffset, inputLen, output, outputOffset);
	}

	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		return engine().doFinal(input, inputOffset, inputLen);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return engine().doFinal(input, inputOffset, inputLen, output, outputOffset);
	}

	protected int engineGetKeySize(Key key) throws InvalidKeyException {
		// Reports the raw key length in bits, so a 24-byte TripleDES key gives 192 and a 16-byte
		// AES key gives 128.
		return engineKey(key).getEncoded().length * 8;
	}
}
