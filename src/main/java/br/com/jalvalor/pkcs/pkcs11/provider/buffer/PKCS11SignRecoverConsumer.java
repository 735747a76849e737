/*
 * Signs each chunk it receives with recovery on a token and forwards the signature downstream.
 * Every consume call first initializes a sign-recover operation from the shared params (functions,
 * session, mechanism, mechanism parameters and key), then signs that chunk in a single call. Each
 * chunk therefore yields its own independent signature, and flush only passes through to the next
 * consumer.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SignResult;

public class PKCS11SignRecoverConsumer extends FilterDataConsumer {
	private final PKCS11SignRecoverParams params;

	public PKCS11SignRecoverConsumer(DataConsumer nextConsumer,
			PKCS11SignRecoverParams params) {
		super(nextConsumer);
		this.params = params;
	}

	public void consume(ByteBufferRef buf) throws DataConsumerException {
		CryptokiFunctions funcs = params.getFunctions();
		ReturnValue rv = funcs.signRecoverInit(params.getSession(),
				params.getMechanism(), params.getParams(), params.getKey());
		
		// A non-OK code becomes a DataConsumerException that carries the return value, so the
		// caller can inspect the token's code, and signRecover is never attempted.
		if (rv.getValue() != ReturnValue.OK) {
			DataConsumerException dataConsumerException = new DataConsumerException(
					"Error initializing token for sign recover:" + rv);
			dataConsumerException.setRv(rv);
			throw dataConsumerException;
		}

		// Only the chunk's offset and length range is signed; the signature array returned by the
		// token is wrapped and forwarded as a new buffer.
		SignResult res = funcs.signRecover(params.getSession(), buf.getBuffer(),
				buf.getOffset(), buf.getLen());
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
