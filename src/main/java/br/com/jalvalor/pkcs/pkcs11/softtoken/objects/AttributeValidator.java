package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

/**
 * Checks a value given for an attribute before the object takes it.
 */
public interface AttributeValidator {

	/**
	 * Throwing rejects the value; returning normally accepts it.
	 */
	void checkValue(Object value) throws SoftTokenException;
}
