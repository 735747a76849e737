/*
 * Declares how a signature engine gets its chains. Each create method takes the shared
 * TokenContext and a key and returns a SignatureStrategy whose front consumer receives the data.
 * The signing variants also take a SecureRandom and the end consumer that receives the output. The
 * overloads with an AlgorithmParameterSpec accept extra settings, such as a
 * PKCS11SignatureParameterSpec.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Builds the signature chains of an algorithm from the mechanisms the token has.
 */
public interface SignatureStrategyFactory {

	SignatureStrategy createSignStrategy(TokenContext context, PrivateKey privateKey, SecureRandom random,
			DataConsumer endConsumer) throws SignatureStrategyFactoryException;

	SignatureStrategy createSignStrategy(TokenContext context, PrivateKey privateKey, SecureRandom random,
			AlgorithmParameterSpec params, DataConsumer endConsumer) throws SignatureStrategyFactoryException;

	SignatureStrategy createVerifyStrategy(TokenContext context, PublicKey publicKey) throws SignatureStrategyFactoryException;

	SignatureStrategy createVerifyStrategy(TokenContext context, PublicKey publicKey, AlgorithmParameterSpec params)
			throws SignatureStrategyFactoryException;

	void toString(StringBuffer sb, String tab);
}
