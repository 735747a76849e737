package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**
 * Turns raw key bytes into {@link RC4SecretKey}.
 */
public class RC4SecretKeyFactorySpi extends RawSecretKeyFactorySpi {

	protected SecretKey createKey(byte[] encoded) throws InvalidKeyException {
		return new RC4SecretKey(encoded);
	}
}
