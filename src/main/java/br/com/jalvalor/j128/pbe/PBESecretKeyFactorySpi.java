/*
 * Converts between a PBEKeySpec and a PBESecretKey that holds the password as a String. Going
 * back, the password is rebuilt from the key's encoded bytes with the platform default charset.
 * Translation accepts any SecretKey and rebuilds it from its encoding.
 */
package br.com.jalvalor.j128.pbe;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;

/**
 * Turns a PBEKeySpec password into a {@link PBESecretKey}.
 */
public class PBESecretKeyFactorySpi extends SecretKeyFactorySpi {

	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof PBEKeySpec))
			throw new InvalidKeySpecException("PBEKeySpec expected");
		try {
			// The PBESecretKey constructor can refuse the password, and that refusal surfaces as
			// InvalidKeySpecException.
			return new PBESecretKey(new String(((PBEKeySpec) keySpec).getPassword()));
		} catch (InvalidKeyException e) {
			throw new InvalidKeySpecException(e.getMessage());
		}
	}

	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
		// isAssignableFrom accepts PBEKeySpec.class and any supertype of it, such as
		// KeySpec.class.
		if (key == null || !keySpec.isAssignableFrom(PBEKeySpec.class))
			throw new InvalidKeySpecException("Only PBEKeySpec is supported");
		return new PBEKeySpec(new String(key.getEncoded()).toCharArray());
	}

	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		if (key == null)
			throw new InvalidKeyException("null key");
		return new PBESecretKey(new String(key.getEncoded()));
	}
}
