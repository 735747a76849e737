/*
 * Feeds a message to a token's multi-part verification and has no next consumer. The first consume
 * starts the operation, and each buffer goes to verifyUpdate. The outcome comes from verify, not
 * flush: verify passes the signature's remaining bytes to verifyFinal and returns true or false.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

import org.apache.log4j.Category;

public class PKCS11MultiPartVerifyConsumer extends PKCS11VerifyConsumer {

    private static final Category cat = Category.getInstance(PKCS11MultiPartVerifyConsumer.class.getName());

    private boolean mustInit = true;

    public PKCS11MultiPartVerifyConsumer(PKCS11SignParams params) {
        super(params);
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        if ( mustInit ) {
            init();
            mustInit = false;
        }
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv;
        rv = functions.verifyUpdate(params.getSession(),ref.getBuffer(),ref.getOffset(),ref.getLen());
        if ( rv.getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error during verify peration "+":"+rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
    }

    /**
     * Flushing neither finishes nor resets the operation; verify must be called to end the
     * message.
     */
    public void flush() {
    }

    public boolean verify(ByteBufferRef sigBuf) throws DataConsumerException {
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv;
        rv = functions.verifyFinal(params.getSession(),sigBuf.extractContents());
        // 192 = CKR_SIGNATURE_INVALID
        if ( rv.getValue() == ReturnValue.SIGNATURE_INVALID ) {
            cat.warn("signature invalid");
            // the verify operation is finished on the token even when the signature is invalid
            mustInit = true;
            return false;
        } else if ( rv.getValue() != ReturnValue.OK ) {
            cat.warn("signature error");
            DataConsumerException dataConsumerException = new DataConsumerException("Error during verify operation "+":"+rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
        mustInit = true;
        return true;
    }

}
