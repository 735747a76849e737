/*
 * Signs each received chunk in a single token call after the inherited init() and forwards the
 * signature to the next consumer. A non-OK return raises a DataConsumerException that carries the
 * return value, and flush just passes through.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SignResult;

public class PKCS11SinglePartSignConsumer extends PKCS11SignConsumer {

    public PKCS11SinglePartSignConsumer(DataConsumer nextConsumer, PKCS11SignParams params) {
        super(nextConsumer, params);
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        init();

        CryptokiFunctions functions = params.getFunctions();
        SignResult sr = functions.sign(params.getSession(), ref.getBuffer(),
                ref.getOffset(), ref.getLen());
        if (sr.getResult().getValue() != ReturnValue.OK) {
			DataConsumerException dataConsumerException = new DataConsumerException(
					"Error during cipher operation :" + sr.getResult());
			dataConsumerException.setRv(sr.getResult());
			throw dataConsumerException;
		}
        // One signature is forwarded per chunk, so data split over several consume calls is signed
        // piece by piece.
        nextConsumer.consume(new ByteBufferRef(sr.getData()));
    }

    public void flush() throws DataConsumerException {
        nextConsumer.flush();
    }
}
