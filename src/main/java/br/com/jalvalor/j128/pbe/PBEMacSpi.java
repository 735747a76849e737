package br.com.jalvalor.j128.pbe;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.MacSpi;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based MAC of one alias. The key holds the password, the PBEParameterSpec the salt and
 * iteration count; the scheme registered for the alias (PKCS #12, CMP or PBKDF2) derives the key
 * and runs the underlying MAC. Scheme parameters in a {@link J128PBMParameterSpec} choose the
 * scheme instead.
 */
public class PBEMacSpi extends MacSpi {
	/**
	 * The factories of the MAC schemes, searched in this order for an alias.
	 */
	static final PBMSchemeFactory[] FACTORIES = { new PBM_PKCS12SchemeFactory(),
			new PBM_CMPSchemeFactory(), new PBM_PKCS5SchemeFactory() };

	/**
	 * alias chooses the scheme unless scheme parameters in a J128PBMParameterSpec do.
	 */
	private final String alias;
	private Mac mac;

	public PBEMacSpi(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the factory serving the alias, or null
	 */
	static PBMSchemeFactory factoryOf(String alias) {
		for (int i = 0; i < FACTORIES.length; i++) {
			for (Iterator it = FACTORIES[i].getAliasSet().iterator(); it.hasNext();) {
				if (alias.equals(it.next()))
					return FACTORIES[i];
			}
		}
		return null;
	}

	private Mac mac() {
		if (mac == null)
			throw new IllegalStateException("MAC not initialized");
		return mac;
	}

	protected int engineGetMacLength() {
		// 0 before init.
		return mac == null ? 0 : mac.getMacLength();
	}

	protected void engineInit(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// As in PBECipherSpi, no salt or iteration count can come from anything but a
		// PBEParameterSpec.
		if (!(params instanceof PBEParameterSpec))
			throw new InvalidAlgorithmParameterException("PBEParameterSpec expected");
		if (key == null || key.getEncoded() == null)
			throw new InvalidKeyException("Key without raw encoding");
		PBEParameterSpec spec = (PBEParameterSpec) params;
		PBMSchemeParameters schemeParams = null;
		if (spec instanceof J128PBMParameterSpec)
			schemeParams = ((J128PBMParameterSpec) spec).getSchemeParams();
		try {
			// Scheme parameters take precedence; a null factory from either path ends in
			// InvalidAlgorithmParameterException.
			PBMSchemeFactory factory = schemeParams != null ? schemeParams.getPBMSchemeFactory() : factoryOf(alias);
			if (factory == null)
				throw new InvalidAlgorithmParameterException("No scheme registered for " + alias);
			PBMScheme scheme = factory.createPBMScheme(alias);
			// Each init replaces any earlier Mac with a new one.
			mac = scheme.createMac(scheme.extractPassword(key), spec.getSalt(), spec.getIterationCount(),
					schemeParams);
		} catch (PBEException e) {
			InvalidAlgorithmParameterException ex = new InvalidAlgorithmParameterException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	protected void engineUpdate(byte input) {
		mac().update(input);
	}

	protected void engineUpdate(byte[] input, int offset, int len) {
		mac().update(input, offset, len);
	}

	protected byte[] engineDoFinal() {
		return mac().doFinal();
	}

	protected void engineReset() {
		// Before init this does nothing, whereas update and doFinal throw.
		if (mac != null)
			mac.reset();
	}
}
