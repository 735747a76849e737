package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

/**
 * The last stage of a verification chain on the token: it takes the data and checks the
 * signature; init starts the verification the params describe.
 */
public abstract class PKCS11VerifyConsumer implements DataConsumer, SignatureVerifier {

	protected final PKCS11SignParams params;

	/**
	 * There is no next consumer: verification ends the chain, and the result comes from verify,
	 * not from output data.
	 */
	public PKCS11VerifyConsumer(PKCS11SignParams params) {
		this.params = params;
	}

	/**
	 * Must run before any data arrives. A failing verifyInit is thrown with its return value.
	 */
	public void init() throws DataConsumerException {
		ReturnValue rv = params.getFunctions().verifyInit(params.getSession(), params.getMechanism(), params.getParams(),
				params.getKey());
		if (rv.getValue() != ReturnValue.OK) {
			DataConsumerException e = new DataConsumerException("Error initializing token for verification. Return value:" + rv);
			e.setRv(rv);
			throw e;
		}
	}
}
