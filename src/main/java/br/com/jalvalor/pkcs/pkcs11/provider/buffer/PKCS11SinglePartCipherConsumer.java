/*
 * Encrypts or decrypts each received chunk in one token call and forwards the result. The
 * inherited init() runs before every chunk, then params.getMode() picks the direction and the
 * output array is wrapped and passed on. Failures surface as a DataConsumerException with the
 * token return value attached, and flush simply forwards.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

import javax.crypto.Cipher;

import org.apache.log4j.Category;

public class PKCS11SinglePartCipherConsumer extends PKCS11CipherConsumer {

	private static final Category cat = Category
			.getInstance(PKCS11SinglePartCipherConsumer.class.getName());

	public PKCS11SinglePartCipherConsumer(DataConsumer nextConsumer,
			PKCS11CipherParams params) {
		super(nextConsumer, params);
	}

	public void consume(ByteBufferRef ref) throws DataConsumerException {
		init();

		CipherResult cr;
		CryptokiFunctions functions = params.getFunctions();

		// Only ENCRYPT_MODE encrypts; every other mode value, not just DECRYPT_MODE, takes the
		// decrypt branch.
		if (params.getMode() == Cipher.ENCRYPT_MODE) {
			cr = functions.encrypt(params.getSession(), ref.getBuffer(),
					ref.getOffset(), ref.getLen());
		} else {
            cr = functions.decrypt(params.getSession(), ref.getBuffer(),
					ref.getOffset(), ref.getLen());
        }

		if (cr.getResult().getValue() != ReturnValue.OK) {
			DataConsumerException dataConsumerException = new DataConsumerException(
					"Error during cipher operation :" + cr.getResult());
			dataConsumerException.setRv(cr.getResult());
			throw dataConsumerException;
		}

		ByteBufferRef res = new ByteBufferRef(cr.getData());
		// The guard builds the buffer's string form only when debug logging is on.
		if (cat.isDebugEnabled()) {
			cat.debug("forwarding :" + res);
		}
		nextConsumer.consume(res);

	}

	public void flush() throws DataConsumerException {
		nextConsumer.flush();
	}

}
