package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The block size (in bytes) of a cipher for the parameters it is used with.
 */
public interface BlockSizeCalculator {

	/**
	 * The size may depend on the parameters, so it is asked per spec.
	 */
	int calcBlockSize(AlgorithmParameterSpec spec);
}
