package br.com.jalvalor.pkcs.pkcs11.softtoken;

/**
 * The Cryptoki session states; the ordinal is the CKS_ value.
 */
public enum SessionStateInternal {
	/**
	 * Constants must stay in this order; inserting or reordering them changes every reported CKS_
	 * value.
	 */
	CKS_RO_PUBLIC_SESSION,
	CKS_RO_USER_FUNCTIONS,
	CKS_RW_PUBLIC_SESSION,
	CKS_RW_USER_FUNCTIONS,
	CKS_RW_SO_FUNCTIONS
}
