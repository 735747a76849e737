/*
 * Base cipher stage that starts a token encryption or decryption from its PKCS11CipherParams and
 * hands its output to the next consumer; subclasses implement consume and flush. init must run
 * before data is consumed, and a non-OK return value becomes a DataConsumerException.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

import javax.crypto.Cipher;

/**
 * A cipher stage on the token; init starts the encryption or decryption the params describe.
 */
public abstract class PKCS11CipherConsumer extends FilterDataConsumer {

	protected final PKCS11CipherParams params;

	public PKCS11CipherConsumer(DataConsumer nextConsumer, PKCS11CipherParams params) {
		super(nextConsumer);
		this.params = params;
	}

	public void init() throws DataConsumerException {
		ReturnValue rv;
		// Any mode other than Cipher.ENCRYPT_MODE goes to decryptInit.
		if (params.getMode() == Cipher.ENCRYPT_MODE) {
			rv = params.getFunctions().encryptInit(params.getSession(), params.getMechanism(), params.getParams(), params.getKey());
		} else {
			rv = params.getFunctions().decryptInit(params.getSession(), params.getMechanism(), params.getParams(), params.getKey());
		}
		if (rv.getValue() != ReturnValue.OK) {
			DataConsumerException e = new DataConsumerException("Error initializing token for cipher operation. Return value:" + rv);
			// The return value is kept so that callers can read it through getRv.
			e.setRv(rv);
			throw e;
		}
	}
}
