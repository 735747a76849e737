package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**
 * Turns raw key bytes into {@link HMACSecretKey}.
 */
public class HMACSecretKeyFactorySpi extends RawSecretKeyFactorySpi {

	protected SecretKey createKey(byte[] encoded) throws InvalidKeyException {
		// An InvalidKeyException from here reaches callers as InvalidKeySpecException through
		// engineGenerateSecret.
		return new HMACSecretKey(encoded);
	}
}
