package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Turns the derived IV into the parameter spec of the PKCS#12 underlying cipher.
 */
public interface PBE_PKCS12SchemeCipherSpecFactory {
	/**
	 * Receives the derived IV. Alg specs for stream ciphers carry no factory.
	 */
	AlgorithmParameterSpec createSpec(byte[] iv);
}
