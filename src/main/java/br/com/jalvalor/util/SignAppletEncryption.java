/*
 * Encrypts byte arrays with an RSA public key that the static initializer decodes once from an
 * embedded Base64 string. The Cipher's transformation and provider names come from the string
 * table.
 */
package br.com.jalvalor.util;

import strings.StringTable;

import br.com.jalvalor.j128.RSAPublicKey;
import br.com.jalvalor.misc.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;

public class SignAppletEncryption {

	private static RSAPublicKey publicKey;

	static {
		try {
			publicKey = new RSAPublicKey(
					Base64.base64Decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA/boXa24rMomprovSfDRhFAOeyUN2qTW0aNWUw/Hl27zKBdTcejN1zz5lEJnDeoHmd31Knz/f/RYuywvc1XGa1C1v3JPmw1g7eRLHGDrCK4wZmDKJqDCdbKxOkK2CjLbRaMkcI/XAhg/UyWQPgF3HgQmcUceaJFybG2glZocuUCKh7UDxrnXYwsa2j1wWbwOGNbxqfbRlZkXNbAMxqZeSAvPbkt1gOsiiYVQcWx+ACvXfrR+3wuGPBtL3EU1oYIcDDE6S7gsQVk4STZbBtD6Y9Ww44GUrdxwvqYnYOCRfRptXM2cNAve53pSO3lbpl1PiR2zvGqW2BfWprn6KXJjSzwIDAQAB".getBytes()));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
		// A new Cipher is created per call, so concurrent callers share only the static key.
		Cipher pkcs1Cipher = Cipher.getInstance(StringTable.decode(248645),
				StringTable.decode(-28461));
		pkcs1Cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// doFinal encrypts the whole array in one operation, so data must fit the size limit of
		// the chosen transformation for this key.
		return pkcs1Cipher.doFinal(data);
	}

}
