package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Gives the key size, in bytes, that PBKDF2 derives for an engine.
 */
public interface PBKDF2KeySizeCalculator {
	/**
	 * @param engineSpec the engine parameter spec, or null when there is none
	 */
	int getKeySize(AlgorithmParameterSpec engineSpec);

	/**
	 * Appends a description to sb, with tab as the indent.
	 */
	void toString(StringBuffer sb, String tab);
}
