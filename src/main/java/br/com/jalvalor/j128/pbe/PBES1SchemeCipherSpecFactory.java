package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Turns the derived IV into the parameter spec of the PBES1 underlying cipher.
 */
public interface PBES1SchemeCipherSpecFactory {
	/**
	 * Receives the IV derived along with the key and returns the spec for the underlying cipher.
	 */
	AlgorithmParameterSpec createSpec(byte[] iv);
}
