package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * The algorithm part of a secret key factory: key specs to token attributes and back.
 */
public interface SecretKeyFactoryStrategy {

	String getAlgorithm();

	KeyAlgType getKeyAlgType();

	Class getSpecClass();

	/**
	 * Writes the attributes of a key made from the spec into the template map; a spec it cannot
	 * use throws InvalidKeySpecException.
	 */
	void createAttributes(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException;

	/**
	 * The reverse: reads the token key back into a spec of the class getSpecClass gives.
	 */
	KeySpec extractSpec(SecretKeyObject kobj) throws InvalidKeySpecException;

	void toString(StringBuffer sb, String tab);
}
