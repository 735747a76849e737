/*
 * Streams data through a token's multi-part encryption or decryption, chosen by the params mode;
 * any mode other than ENCRYPT_MODE decrypts. The first consume starts the operation, and each
 * update's output is forwarded as a new buffer. Flush ends the operation, forwards any final
 * bytes, flushes the next consumer and sets mustInit so another message can follow.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

import javax.crypto.Cipher;

public class PKCS11MultiPartCipherConsumer extends PKCS11CipherConsumer {

    private boolean mustInit = true;

    public PKCS11MultiPartCipherConsumer(DataConsumer nextConsumer, PKCS11CipherParams params) {
        super(nextConsumer,params);
    }

    public void consume(ByteBufferRef ref) throws DataConsumerException {
        // The lock covers only the start check, which flush reads under the same lock; the update
        // calls run outside it.
        synchronized(this) {
            if ( mustInit ) {
                super.init();
                mustInit = false;
            }
        }
        CryptokiFunctions functions = params.getFunctions();
        CipherResult cr;
        if ( params.getMode() == Cipher.ENCRYPT_MODE ) {
            cr = functions.encryptUpdate(params.getSession(),ref.getBuffer(),ref.getOffset(),ref.getLen());
        } else {
            cr = functions.decryptUpdate(params.getSession(),ref.getBuffer(),ref.getOffset(),ref.getLen());
        }
        if ( cr.getResult().getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error during cipher operation "+":"+cr.getResult());
            dataConsumerException.setRv(cr.getResult());
            throw dataConsumerException;
        }
        nextConsumer.consume(new ByteBufferRef(cr.getData()));
    }

    public synchronized void flush() throws DataConsumerException {
        // If nothing was consumed, no token operation was started, so no final call is made and
        // only the next consumer is flushed.
        if ( mustInit ) {
            nextConsumer.flush();
            return;
        }
        CryptokiFunctions functions = params.getFunctions();
        CipherResult cr;
        if ( params.getMode() == Cipher.ENCRYPT_MODE ) {
            cr = functions.encryptFinal(params.getSession());
        } else {
            cr = functions.decryptFinal(params.getSession());
        }
        // When the final call fails, the exception leaves mustInit false.
        if ( cr.getResult().getValue() != ReturnValue.OK ) {
            DataConsumerException dataConsumerException = new DataConsumerException("Error during cipher operation "+":"+cr.getResult());
            dataConsumerException.setRv(cr.getResult());
            throw dataConsumerException;
        }
        byte[] data = cr.getData();
        if ( data != null && data.length > 0 ) {
            nextConsumer.consume(new ByteBufferRef(cr.getData()));
        }
        nextConsumer.flush();
        mustInit = true;
    }

}
