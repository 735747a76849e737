/*
 * Lets the key factory handle one key algorithm: the createAttributes methods fill a template from
 * a key spec, the extractSpec methods read a spec back from a token key, and the getSpecClass
 * methods name the spec type each one yields.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * The algorithm part of the key factory: key specs to token attributes and back.
 */
public interface KeyFactoryStrategy {

	String getAlgorithm();

	KeyAlgType getKeyAlgType();

	/**
	 * Adds to the caller's map in place; a spec it cannot use is refused with
	 * InvalidKeySpecException.
	 */
	void createAttributesPublic(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException;

	void createAttributesPrivate(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException;

	KeySpec extractSpecPublic(PublicKeyObject kobj) throws InvalidKeySpecException;

	KeySpec extractSpecPrivate(PrivateKeyObject kobj) throws InvalidKeySpecException;

	Class getSpecClassPublic();

	Class getSpecClassPrivate();

	void toString(StringBuffer sb, String tab);
}
