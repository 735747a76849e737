package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SignatureVerifier;

/**
 * A built signature chain: the consumer the data goes to and, when verifying, what checks the
 * signature.
 */
public interface SignatureStrategy {

	/**
	 * All input goes to this stage; flushing it ends the pass.
	 */
	DataConsumer getFrontConsumer();

	/**
	 * @return the verifier, or null for a signing chain
	 */
	SignatureVerifier getVerifier();
}
