/*
 * Maps key algorithm names to Cryptoki key type codes through a static table filled once at class
 * load, matching names without regard to letter case.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;

import java.util.HashMap;
import java.util.Map;

/**
 * The Cryptoki key type (CKK_) of a JCA key algorithm name.
 */
public class KeyTypeMap {

	/**
	 * Keys are stored in upper case because lookups upper-case the name first, e.g. "DESede"
	 * becomes "DESEDE" and yields KeyAlgType.DES3.
	 */
	private static final Map CODES = new HashMap();

	static {
		CODES.put("RSA", new Long(KeyAlgType.RSA));
		CODES.put("DSA", new Long(KeyAlgType.DSA));
		CODES.put("DH", new Long(KeyAlgType.DH));
		CODES.put("EC", new Long(KeyAlgType.EC));
		CODES.put("GENERICSECRET", new Long(KeyAlgType.GENERIC_SECRET));
		CODES.put("RC2", new Long(KeyAlgType.RC2));
		CODES.put("RC4", new Long(KeyAlgType.RC4));
		CODES.put("DES", new Long(KeyAlgType.DES));
		CODES.put("DESEDE", new Long(KeyAlgType.DES3));
		CODES.put("AES", new Long(KeyAlgType.AES));
	}

	/**
	 * @param name the algorithm name, in any letter case
	 */
	public static long fromName(String name) throws KeyTypeMapException {
		// A null name skips the lookup and ends in the same exception, with "null" in its message.
		Long code = name == null ? null : (Long) CODES.get(name.toUpperCase());
		if (code == null) {
			throw new KeyTypeMapException("No key type for algorithm " + name);
		}
		return code.longValue();
	}
}
