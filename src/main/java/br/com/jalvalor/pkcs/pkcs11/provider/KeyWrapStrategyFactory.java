package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.Handle;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Makes the key wrap strategy of a cipher initialized with a token key in wrap or unwrap mode.
 */
public interface KeyWrapStrategyFactory {

	/**
	 * The three forms match the three engineInit forms. They are used only in WRAP_MODE and
	 * UNWRAP_MODE.
	 */
	KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key) throws KeyWrapStrategyFactoryException;

	KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key, AlgorithmParameterSpec params)
			throws KeyWrapStrategyFactoryException;

	KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key, AlgorithmParameters params)
			throws KeyWrapStrategyFactoryException;
}
