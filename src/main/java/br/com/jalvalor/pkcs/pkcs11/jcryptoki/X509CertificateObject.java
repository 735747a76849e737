/*
 * An X.509 certificate object on a token; passing true up has its attributes read when it is
 * built.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.Handle;

/**
 * An X.509 certificate object (CKC_X_509).
 */
public class X509CertificateObject extends CertificateObject {

	public X509CertificateObject(Token token, Handle handle) throws CryptokiException {
		super(token, handle, true);
	}
}
