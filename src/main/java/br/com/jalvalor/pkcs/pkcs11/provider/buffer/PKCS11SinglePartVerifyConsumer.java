/*
 * Holds the data to be verified and checks it against a signature on demand, with no downstream
 * consumer. consume stores a copy of the latest chunk, and verify later runs a single-part token
 * verify over it, turning an invalid-signature result into false instead of an error.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

public class PKCS11SinglePartVerifyConsumer extends PKCS11VerifyConsumer {

    /**
     * Each consume replaces this, so only the last chunk is verified and all data must arrive in
     * one chunk. At least one consume must precede verify.
     */
    private ByteBufferRef lastBlock;

    public PKCS11SinglePartVerifyConsumer(PKCS11SignParams params) {
        super(params);
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        lastBlock = ref.copy();
    }

    public void flush() {
    }

    public boolean verify(ByteBufferRef sigBuf) throws DataConsumerException {
        init();
        CryptokiFunctions functions = params.getFunctions();
        ReturnValue rv = functions.verify(params.getSession(), lastBlock
                .getBuffer(), lastBlock.getOffset(),
                lastBlock.getLen(), sigBuf.extractContents());
        // CKR_SIGNATURE_INVALID
        if (rv.getValue() == ReturnValue.SIGNATURE_INVALID) {
            return false;
        }
        // Any other non-OK code is an error, not a failed verification, and is thrown with the
        // return value attached.
        if (rv.getValue() != ReturnValue.OK) {
            DataConsumerException dataConsumerException = new DataConsumerException(
                    "Error during verify peration :" + rv);
            dataConsumerException.setRv(rv);
            throw dataConsumerException;
        }
        return true;
    }

}
