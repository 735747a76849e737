/*
 * Mode and padding are recorded when set. engineInit checks the spec and key, picks a scheme
 * factory, and lets the scheme derive the key from the password, salt and iteration count and
 * return an initialised underlying Cipher. The factory comes from the scheme parameters when the
 * spec is a J128PBEParameterSpec that carries them, and otherwise from the first factory serving
 * the alias. Data then flows through cipher(). engineGetParameters rebuilds AlgorithmParameters
 * for the alias from the saved spec.
 */
package br.com.jalvalor.j128.pbe;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based cipher of one alias. The key holds the password, the PBEParameterSpec the salt
 * and iteration count; the scheme registered for the alias (PBES1, PKCS #12 or PBES2) derives the
 * key and runs the underlying cipher. Scheme parameters in a {@link J128PBEParameterSpec} choose
 * the scheme instead.
 */
public class PBECipherSpi extends CipherSpi {
	/**
	 * The factories of the encryption schemes, searched in this order for an alias.
	 */
	static final PBESchemeFactory[] FACTORIES = { new PBES1SchemeFactory(),
			new PBE_PKCS12SchemeFactory(), new PBES2SchemeFactory() };

	/**
	 * Selects the scheme factory and also names the AlgorithmParameters that engineGetParameters
	 * creates.
	 */
	private final String alias;
	/**
	 * Stored unchecked and only handed to the scheme at init, so they must be set before
	 * engineInit to have any effect.
	 */
	private String blockMode;
	private String pad;
	/**
	 * Kept so engineGetParameters can report the salt and iteration count used.
	 */
	private PBEParameterSpec spec;
	private Cipher cipher;

	public PBECipherSpi(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the factory serving the alias, or null
	 */
	static PBESchemeFactory factoryOf(String alias) {
		// The first match wins: an alias in the sets of two factories is served by the earlier one
		// in FACTORIES.
		for (int i = 0; i < FACTORIES.length; i++) {
			for (Iterator it = FACTORIES[i].getAliasSet().iterator(); it.hasNext();) {
				if (alias.equals(it.next()))
					return FACTORIES[i];
			}
		}
		return null;
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		this.blockMode = mode;
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		this.pad = padding;
	}

	private Cipher cipher() {
		if (cipher == null)
			throw new IllegalStateException("Cipher not initialized");
		return cipher;
	}

	protected int engineGetBlockSize() {
		// Returns 0 before init instead of throwing, and after init gives the underlying cipher's
		// value.
		return cipher == null ? 0 : cipher.getBlockSize();
	}

	protected int engineGetOutputSize(int inputLen) {
		return cipher().getOutputSize(inputLen);
	}

	protected byte[] engineGetIV() {
		return cipher == null ? null : cipher.getIV();
	}

	protected AlgorithmParameters engineGetParameters() {
		// Null before the first successful spec check.
		if (spec == null)
			return null;
		try {
			// Looked up by alias in this library's provider. Any lookup or init failure yields
			// null rather than an exception.
			AlgorithmParameters params = AlgorithmParameters.getInstance(alias, br.com.jalvalor.j128.J128.NAME);
			params.init(spec);
			return params;
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		// Always throws, because the derivation cannot run without salt and iteration count.
		throw new InvalidKeyException("Salt and iteration count are needed: give a PBEParameterSpec");
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// A null spec fails this instanceof test as well, which is how a null AlgorithmParameters
		// from the other overload ends here.
		if (!(params instanceof PBEParameterSpec))
			throw new InvalidAlgorithmParameterException("PBEParameterSpec expected");
		// The scheme reads the password from the key's raw encoding, so a key without one cannot
		// be used.
		if (key == null || key.getEncoded() == null)
			throw new InvalidKeyException("Key without raw encoding");
		spec = (PBEParameterSpec) params;
		PBESchemeParameters schemeParams = null;
		if (spec instanceof J128PBEParameterSpec)
			schemeParams = ((J128PBEParameterSpec) spec).getSchemeParams();
		try {
			// Scheme parameters take precedence over the alias. A J128PBEParameterSpec whose
			// scheme parameters are null falls back to the alias lookup.
			PBESchemeFactory factory = schemeParams != null ? schemeParams.getPBESchemeFactory() : factoryOf(alias);
			if (factory == null)
				throw new InvalidAlgorithmParameterException("No scheme registered for " + alias);
			PBEScheme scheme = factory.createPBEScheme(alias);
			cipher = scheme.createCipher(opmode, scheme.extractPassword(key), spec.getSalt(),
					spec.getIterationCount(), blockMode, pad, schemeParams);
		} catch (PBEException e) {
			// The PBEException becomes the cause, so its detail survives the change of exception
			// type.
			InvalidAlgorithmParameterException ex = new InvalidAlgorithmParameterException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			// A null argument is passed on as a null spec and rejected by the instanceof check.
			engineInit(opmode, key, params == null ? null : params.getParameterSpec(PBEParameterSpec.class), random);
		} catch (InvalidParameterSpecException e) {
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		return cipher().update(input, inputOffset, inputLen);
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException {
		return cipher().update(input, inputOffset, inputLen, output, outputOffset);
	}

	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		return cipher().doFinal(input, inputOffset, inputLen);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
			int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return cipher().doFinal(input, inputOffset, inputLen, output, outputOffset);
	}
}
