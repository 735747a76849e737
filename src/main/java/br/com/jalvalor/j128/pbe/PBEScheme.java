package br.com.jalvalor.j128.pbe;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * A password-based encryption scheme: derives the key (and IV) from the password and returns the
 * underlying cipher, initialised.
 */
public interface PBEScheme {
	/**
	 * mode is the Cipher opmode the returned cipher is initialised with. blockMode and pad select
	 * its mode and padding.
	 */
	Cipher createCipher(int mode, byte[] password, byte[] salt, int iterationCount,
			String blockMode, String pad, PBESchemeParameters params) throws PBEException;

	/**
	 * @return the password bytes the scheme's key derivation takes, from the PBE key.
	 */
	byte[] extractPassword(Key key);
}
