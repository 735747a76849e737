package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;

/**
 * A JCA key that stands for a key object on the token.
 */
public interface KeyHandle {

	/**
	 * The token cipher accepts only keys of this type, for both the cipher key and a key to wrap.
	 */
	KeyObject getKeyObject();
}
