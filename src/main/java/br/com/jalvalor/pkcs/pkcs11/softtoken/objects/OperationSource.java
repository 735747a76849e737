package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

/**
 * The call an object is built for. A created object may not set the attributes the token derives
 * (CKA_LOCAL, CKA_KEY_GEN_MECHANISM, ...); generated and unwrapped keys get them from the token.
 */
public enum OperationSource {
	/**
	 * Passed to the key constructors along with the template.
	 */
	CREATE_OBJECT,
	GENERATE_KEY,
	UNWRAP_KEY
}
