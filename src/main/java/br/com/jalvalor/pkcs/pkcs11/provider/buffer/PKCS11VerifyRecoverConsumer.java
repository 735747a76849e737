/*
 * Verifies each received chunk as a signature with recovery and forwards the recovered data. Every
 * consume initializes verify-recover from the params, passes the chunk's contents as an array, and
 * wraps the result for the next consumer; flush just forwards.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

public class PKCS11VerifyRecoverConsumer extends FilterDataConsumer {
	private final PKCS11SignRecoverParams params;

	public PKCS11VerifyRecoverConsumer(DataConsumer nextConsumer,
			PKCS11SignRecoverParams params) {
		super(nextConsumer);
		this.params = params;
	}

	public void consume(ByteBufferRef buf) throws DataConsumerException {
		CryptokiFunctions funcs = params.getFunctions();
		ReturnValue rv = funcs.verifyRecoverInit(params.getSession(),
				params.getMechanism(), params.getParams(), params.getKey());
		// Unlike the exception for a failed verifyRecover below, the one thrown here has no return
		// value set on it.
		if (rv.getValue() != ReturnValue.OK) {
			throw new DataConsumerException(
					"Error initializing token for sign recover:" + rv);
		}

		// One verify-recover runs per chunk, so each chunk must hold one complete signature.
		CipherResult res = funcs.verifyRecover(params.getSession(), buf.extractCompleteArray());
		if (res.getResult().getValue() != ReturnValue.OK) {
			DataConsumerException dataConsumerException = new DataConsumerException(
					"Error executing sign recover:" + res.getResult());
			dataConsumerException.setRv(res.getResult());
            throw dataConsumerException;
		}

		ByteBufferRef ref = new ByteBufferRef(res.getData());

		nextConsumer.consume(ref);
	}

	public void flush() throws DataConsumerException {
		nextConsumer.flush();
	}

}
