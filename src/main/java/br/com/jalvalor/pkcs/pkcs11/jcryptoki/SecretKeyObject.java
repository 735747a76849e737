package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

/**
 * A secret key object (CKO_SECRET_KEY) of a session.
 */
public class SecretKeyObject extends KeyObject {

	/**
	 * Only the class differs from KeyObject; it picks the SecretKeyObject overload.
	 */
	public SecretKeyObject(Session session, Handle handle) throws CryptokiException {
		super(session, handle);
	}
}
