package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

/**
 * A public key object (CKO_PUBLIC_KEY) of a session.
 */
public class PublicKeyObject extends KeyObject {

	/**
	 * Only the class differs from KeyObject; it picks the PublicKeyObject overloads.
	 */
	public PublicKeyObject(Session session, Handle handle) throws CryptokiException {
		super(session, handle);
	}
}
