package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

/**
 * The object classes of the soft token; the ordinal is the CKA_CLASS value (CKO_DATA ..
 * CKO_SECRET_KEY).
 */
public enum ObjectTypes {
	/**
	 * DATA is 0. Reordering these changes the CKA_CLASS stored for new objects.
	 */
	DATA,
	CERTIFICATE,
	PUBLIC_KEY,
	PRIVATE_KEY,
	SECRET_KEY
}
