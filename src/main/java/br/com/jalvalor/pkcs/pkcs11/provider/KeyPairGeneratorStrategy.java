package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The algorithm part of the key pair generator: the mechanism and how a key size or a parameter
 * spec fills the templates and the mechanism parameter.
 */
public interface KeyPairGeneratorStrategy {

	MechanismType getMechanism();

	String getAlgorithm();

	/**
	 * @return the mechanism parameter, or null
	 */
	byte[] createParams(int keySize, TemplateAttributeMap privMap, TemplateAttributeMap pubMap, CryptokiFunctions func)
			throws InvalidAlgorithmParameterException;

	/**
	 * Like the key size form, but the algorithm's own spec fills both templates.
	 */
	byte[] createParams(AlgorithmParameterSpec spec, TemplateAttributeMap privMap, TemplateAttributeMap pubMap,
			CryptokiFunctions func) throws InvalidAlgorithmParameterException;

	void toString(StringBuffer sb, String tab);
}
