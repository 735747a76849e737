/*
 * Base signing stage. init passes the functions, session, mechanism, parameter bytes and key from
 * PKCS11SignParams to signInit and throws a DataConsumerException holding any non-OK return value.
 * Subclasses implement consume and flush.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

/**
 * A signing stage on the token; init starts the signature the params describe.
 */
public abstract class PKCS11SignConsumer extends FilterDataConsumer {

	protected final PKCS11SignParams params;

	public PKCS11SignConsumer(DataConsumer nextConsumer, PKCS11SignParams params) {
		super(nextConsumer);
		this.params = params;
	}

	public void init() throws DataConsumerException {
		ReturnValue rv = params.getFunctions().signInit(params.getSession(), params.getMechanism(), params.getParams(),
				params.getKey());
		if (rv.getValue() != ReturnValue.OK) {
			DataConsumerException e = new DataConsumerException("Error initializing token for signing. Return value:" + rv);
			e.setRv(rv);
			throw e;
		}
	}
}
