package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.Handle;

import java.security.Key;

/**
 * Wraps token keys with the key of a cipher, and unwraps keys onto the token.
 */
public interface KeyWrapStrategy {

	/**
	 * Takes a token key by handle and gives the wrapped bytes.
	 */
	byte[] wrap(Handle key) throws KeyWrapException;

	/**
	 * @param wrappedKeyType Cipher.PUBLIC_KEY, Cipher.PRIVATE_KEY or Cipher.SECRET_KEY
	 */
	Key unwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) throws KeyWrapException;
}
