package br.com.jalvalor.j128;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**
 * Turns raw key bytes into {@link IDEASecretKey}.
 */
public class IDEASecretKeyFactorySpi extends RawSecretKeyFactorySpi {

	protected SecretKey createKey(byte[] encoded) throws InvalidKeyException {
		// The base class turns an InvalidKeyException thrown here into InvalidKeySpecException.
		return new IDEASecretKey(encoded);
	}
}
