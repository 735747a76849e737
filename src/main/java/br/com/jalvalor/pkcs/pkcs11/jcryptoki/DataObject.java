package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.Handle;

/**
 * A data object (CKO_DATA), or a certificate of a type other than X.509, seen as plain data.
 */
public class DataObject extends StorageObject {

	public DataObject(Token token, Handle handle) throws CryptokiException {
		super(token, handle, true);
	}

	/**
	 * @return the value (CKA_VALUE) as read from the token now
	 */
	public byte[] getValue() throws CryptokiException {
		// Not cached: each call reads the token and can fail once the token is gone.
		return getByteArrayAttribute(AttributeType.VALUE);
	}
}
