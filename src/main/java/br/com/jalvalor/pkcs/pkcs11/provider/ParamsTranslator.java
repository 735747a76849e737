package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Turns the JCA parameters of an algorithm into what its mechanism takes.
 */
public interface ParamsTranslator {

	/**
	 * Turns encoded AlgorithmParameters into a spec of the kind that extractIV and translate take.
	 */
	AlgorithmParameterSpec translateToSpec(AlgorithmParameters params) throws ParamsTranslatorException;

	/**
	 * @return the initialization vector the parameters hold, or null
	 */
	ByteBufferRef extractIV(AlgorithmParameterSpec paramSpec) throws ParamsTranslatorException;

	/**
	 * @return the mechanism parameter bytes, or null
	 */
	byte[] translate(AlgorithmParameterSpec paramSpec) throws ParamsTranslatorException;
}
