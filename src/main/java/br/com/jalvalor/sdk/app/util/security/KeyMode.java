package br.com.jalvalor.sdk.app.util.security;

/**
 * What the keys of a key store are loaded for: signing, encryption to the recipients, encryption
 * to oneself, decryption, or a combination.
 */
public enum KeyMode {
	SIGN_MODE,
	ENCRYPT_MODE,
	SELF_ENCRYPT_MODE,
	DECRYPT_MODE,
	SIGN_AND_ENCRYPT_MODE,
	SIGN_AND_SELF_ENCRYPT_MODE;

	/**
	 * @param sign whether the documents are signed
	 * @param selfEncrypt whether they are also encrypted to the signer's own key
	 * @return the mode; neither signing nor self encryption is encryption to the recipients only
	 */
	public static KeyMode getKeyMode(boolean sign, boolean selfEncrypt) {
		// DECRYPT_MODE and SIGN_AND_ENCRYPT_MODE are never returned here.
		if (sign) {
			return selfEncrypt ? SIGN_AND_SELF_ENCRYPT_MODE : SIGN_MODE;
		}
		return selfEncrypt ? SELF_ENCRYPT_MODE : ENCRYPT_MODE;
	}
}
