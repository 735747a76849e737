/*
 * Feeds a message to a token's multi-part signing. The first consume starts the operation, and
 * each buffer goes to signUpdate with nothing forwarded. Flush calls signFinal, passes the
 * signature to the next consumer as one buffer, flushes it and sets mustInit for another message.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SignResult;

public class PKCS11MultiPartSignConsumer extends PKCS11SignConsumer {

    private boolean mustInit = true;

    public PKCS11MultiPartSignConsumer(DataConsumer nextConsumer,PKCS11SignParams params) {
        super(nextConsumer,params);
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        // mustInit is cleared only after init returns, so a failed init is tried again on the next
        // consume.
        if ( mustInit ) {
            init();
            mustInit = false;
        }
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv;
        rv = functions.signUpdate(params.getSession(),ref.getBuffer(),ref.getOffset(),ref.getLen());
        if ( rv.getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error during sign operation "+":"+rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
    }

    /**
     * Unlike the cipher consumer, this flush does not check mustInit, so signFinal runs even when
     * nothing was consumed.
     */
    public void flush() throws DataConsumerException {
        CryptokiFunctions functions = params.getFunctions();
        SignResult sr;
        sr = functions.signFinal(params.getSession());
        if ( sr.getResult().getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error during cipher operation "+":"+sr.getResult());
            dataConsumerException.setRv(sr.getResult());
            throw dataConsumerException;
        }
        nextConsumer.consume(new ByteBufferRef(sr.getData()));
        nextConsumer.flush();
        mustInit = true;
    }

}
