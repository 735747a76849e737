package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The algorithm part of the secret key generator: the mechanism and how a key size or a parameter
 * spec fills the template and the mechanism parameter.
 */
public interface KeyGeneratorStrategy {

	MechanismType getMechanism();

	String getAlgorithm();

	/**
	 * @return the mechanism parameter, or null
	 */
	byte[] createParams(int keySize, TemplateAttributeMap map, CryptokiFunctions func) throws InvalidAlgorithmParameterException;

	/**
	 * Both forms may add attributes to the template map before generation, and return null when
	 * the mechanism needs no parameter. An unsuitable spec throws.
	 */
	byte[] createParams(AlgorithmParameterSpec spec, TemplateAttributeMap map, CryptokiFunctions func)
			throws InvalidAlgorithmParameterException;

	void toString(StringBuffer sb, String tab);
}
