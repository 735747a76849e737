package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Builds the chain of data consumers a cipher feeds its input to; the chain ends in the given
 * consumer, which collects the output.
 */
public interface CipherChainFactory {

	/**
	 * @param keyType the CKA_CLASS of the key (2 public, 3 private, 4 secret)
	 */
	CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType,
			SecureRandom secureRandom) throws ChainFactoryException;

	/**
	 * The three forms match the three engineInit forms of the cipher. The cipher calls them only
	 * for encrypt and decrypt modes, never for wrap or unwrap. The mode is the Cipher op mode
	 * given to init.
	 */
	CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType,
			AlgorithmParameterSpec paramSpec, SecureRandom secureRandom) throws ChainFactoryException;

	CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType,
			AlgorithmParameters params, SecureRandom secureRandom) throws ChainFactoryException;

	/**
	 * Appends a description of this factory to sb.
	 */
	void toString(StringBuffer sb, String tab);
}
