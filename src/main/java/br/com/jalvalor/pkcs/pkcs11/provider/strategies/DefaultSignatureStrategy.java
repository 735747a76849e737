package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.provider.SignatureStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SignatureVerifier;

/**
 * Default implementation of the {@link SignatureStrategy} interface.
 * 
 **/
public class DefaultSignatureStrategy implements SignatureStrategy {
    /**
     * Front of the consumer chain that receives the data to be signed or verified.
     */
    private final DataConsumer frontConsumer;
    private final SignatureVerifier verifier;

    /**
     * Creates a new instance of <code>DefaultSignatureStrategy</code>.
     * 
     * @param frontConsumer front consumer from the cipher chain.
     */
    public DefaultSignatureStrategy(DataConsumer frontConsumer) {
        // A null verifier is stored when none is given, so callers of getVerifier must handle
        // null.
        this(frontConsumer, null);
    }

    /**
     * Creates a new instance of <code>DefaultSignatureStrategy</code>.
     * 
     * @param frontConsumer front consumer from the cipher chain.
     * @param verifier signature verifier.
     */
    public DefaultSignatureStrategy(DataConsumer frontConsumer,
                                    SignatureVerifier verifier) {
        this.frontConsumer = frontConsumer;
        this.verifier = verifier;
    }

    @Override
	public DataConsumer getFrontConsumer() {
        return this.frontConsumer;
    }

    @Override
	public SignatureVerifier getVerifier() {
        return this.verifier;
    }
}
