/*
 * Feeds a message to a token's multi-part digest. The first consume starts the operation, and each
 * buffer's remaining bytes go to digestUpdate. Flush finishes the digest, hands it to the next
 * consumer as one buffer, flushes that consumer and sets mustInit again so the instance can digest
 * another message. Token failures become a DataConsumerException carrying the ReturnValue.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.DigestResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

public class PKCS11DigestConsumer extends FilterDataConsumer {

    private PKCS11DigestParams params;
    private boolean mustInit;

    public PKCS11DigestConsumer(DataConsumer nextConsumer,PKCS11DigestParams params) {
        super(nextConsumer);
        this.params = params;
        mustInit = true;
    }

    public void init() throws DataConsumerException {
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv = functions.digestInit(params.getSession(),params.getMechanism(),params.getParams());
        if ( rv.getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error initializing token "+" for digesting. Return value:"+rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        // mustInit is cleared only after init returns, so a failed init is tried again on the next
        // consume.
        if ( mustInit ) {
            init();
            mustInit = false;
        }
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv = functions.digestUpdate(params.getSession(),ref.getBuffer(),ref.getOffset(),ref.getLen());
        if ( rv.getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error executing digest "+" operation. Return value:"+rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
    }

    /**
     * digestFinal is called whether or not any data arrived; if it fails, the exception leaves
     * mustInit as it was.
     */
    public void flush() throws DataConsumerException {
        CryptokiFunctions functions = params.getFunctions();
        DigestResult dr = functions.digestFinal(params.getSession());
        if ( dr.getResult().getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error finalizing digest "+" operation. Return value:"+dr.getResult());
            dataConsumerException.setRv(dr.getResult());
            throw dataConsumerException;
        }
        nextConsumer.consume(new ByteBufferRef(dr.getData()));
        nextConsumer.flush();
        mustInit = true;
    }

}
