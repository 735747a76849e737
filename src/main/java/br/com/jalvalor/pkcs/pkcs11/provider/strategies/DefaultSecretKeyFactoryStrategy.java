/*
 * Maps a symmetric key between a SecretKeySpec and the token's VALUE attribute. Going in,
 * createAttributes copies the spec's encoded bytes into a template. Coming out, extractSpec reads
 * VALUE back from a token key object and labels it with the configured algorithm name. The
 * algorithm name and KeyAlgType are fixed at construction and only read after that.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.provider.SecretKeyFactoryStrategy;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

public class DefaultSecretKeyFactoryStrategy implements SecretKeyFactoryStrategy {
	private static final Category cat=Category.getInstance(DefaultSecretKeyFactoryStrategy.class.getName());
	private String algorithm;
	private KeyAlgType keyAlgType;
	public DefaultSecretKeyFactoryStrategy(String algorithm,KeyAlgType keyAlgType) {
		this.algorithm=algorithm;
		this.keyAlgType=keyAlgType;
	}

	public String getAlgorithm() {
		return algorithm;
	}
	public KeyAlgType getKeyAlgType() {
		return keyAlgType;
	}
	public Class getSpecClass() {
		return SecretKeySpec.class;
	}
	/**
	 * The cast assumes callers pass a SecretKeySpec, the class getSpecClass reports; any other
	 * KeySpec fails with ClassCastException, not InvalidKeySpecException.
	 */
	public void createAttributes(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException {
		byte[] value=((SecretKeySpec)spec).getEncoded();
		map.addAttribute(AttributeType.VALUE, value);	
	}
	/**
	 * A failed attribute read is logged and rethrown as InvalidKeySpecException, keeping the token
	 * error as the cause.
	 */
	public KeySpec extractSpec(SecretKeyObject kobj) throws InvalidKeySpecException {
		try {
			byte[] value=kobj.getByteArrayAttribute(AttributeType.VALUE);
			return new SecretKeySpec(value,algorithm);
		} catch (CryptokiException e) {
			cat.error("Error retrieving key value",e);
			throw new InvalidKeySpecException("Error retrieving key value:"+e,e);
		}
	}
	public void toString(StringBuffer sb, String tab) {
		sb.append("[FixedSizeSecretKeyFactoryStrategy:"+getAlgorithm()+"]");
	}
}
