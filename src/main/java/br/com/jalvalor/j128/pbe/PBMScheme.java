package br.com.jalvalor.j128.pbe;

import java.security.Key;

import javax.crypto.Mac;

/**
 * A password-based MAC scheme: derives the MAC key from the password and returns the underlying
 * MAC, initialised.
 */
public interface PBMScheme {
	/**
	 * The returned Mac is already keyed with the derived key.
	 */
	Mac createMac(byte[] password, byte[] salt, int iterationCount, PBMSchemeParameters params)
			throws PBEException;

	/**
	 * @return the password bytes the scheme's key derivation takes, from the PBE key.
	 */
	byte[] extractPassword(Key key);
}
