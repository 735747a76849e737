package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkix.x509.X509Principal;

/**
 * A private key object (CKO_PRIVATE_KEY) of a session.
 */
public class PrivateKeyObject extends KeyObject {

	public PrivateKeyObject(Session session, Handle handle) throws CryptokiException {
		super(session, handle);
	}

	/**
	 * Sets the subject (CKA_SUBJECT) of the key on the token.
	 */
	public void setSubject(X509Principal subject) throws CryptokiException {
		// Written to the token at once through the key's session; the call throws if the token
		// refuses the write.
		setAttribute(AttributeType.SUBJECT, subject);
	}
}
