package br.com.jalvalor.pkix.cms;

/**
 * How a signer information is produced when the signature is computed apart from the message
 * (in two parts).
 */
public enum TwoPartsStrategy {
	/** The signature is computed at once, with the signer's key. */
	DISABLE,
	/** Only the hash of the data to be signed is computed and returned. */
	ONLY_HASH,
	/** The data to be signed (the encoded signed attributes) is returned without hashing. */
	DATA_TO_SIGN
}
