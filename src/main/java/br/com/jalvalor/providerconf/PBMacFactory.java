package br.com.jalvalor.providerconf;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * Creates password-based Mac elements, initialised from the key material, salt and iteration
 * count.
 */
public interface PBMacFactory {
	/**
	 * Any failure to derive the key or initialise the Mac surfaces as GeneralSecurityException.
	 */
	Mac createPBMac(int iterationCount, byte[] salt, byte[] input) throws GeneralSecurityException;
}
