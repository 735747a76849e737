package br.com.jalvalor.j128;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key factory of the secret keys of this package that are made of their raw bytes: a
 * SecretKeySpec (or any SecretKey) becomes the key class of the algorithm.
 */
abstract class RawSecretKeyFactorySpi extends SecretKeyFactorySpi {

	/**
	 * @return the key of this factory's algorithm holding the bytes
	 */
	protected abstract SecretKey createKey(byte[] encoded) throws InvalidKeyException;

	/**
	 * Only SecretKeySpec is taken here; the spec's algorithm name is ignored and the key class
	 * comes from the subclass.
	 */
	public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof SecretKeySpec))
			throw new InvalidKeySpecException("Only SecretKeySpec is supported");
		try {
			return createKey(((SecretKeySpec) keySpec).getEncoded());
		} catch (InvalidKeyException e) {
			throw new InvalidKeySpecException(e.getMessage());
		}
	}

	public KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
		// isAssignableFrom lets a caller ask for SecretKeySpec or any supertype, such as KeySpec.
		if (key == null || keySpec == null || !keySpec.isAssignableFrom(SecretKeySpec.class))
			throw new InvalidKeySpecException("Only SecretKeySpec is supported");
		// The spec keeps the key's own algorithm name.
		return new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
	}

	public SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		if (key == null)
			throw new InvalidKeyException("null key");
		// Any SecretKey is accepted. Only its encoded bytes are kept, and its algorithm is not
		// checked.
		return createKey(key.getEncoded());
	}
}
