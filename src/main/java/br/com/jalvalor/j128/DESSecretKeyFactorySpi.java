package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**
 * Turns raw key bytes into {@link DESSecretKey}.
 */
public class DESSecretKeyFactorySpi extends RawSecretKeyFactorySpi {

	/**
	 * Any InvalidKeyException from DESSecretKey reaches the caller unchanged.
	 */
	protected SecretKey createKey(byte[] encoded) throws InvalidKeyException {
		return new DESSecretKey(encoded);
	}
}
