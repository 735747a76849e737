package br.com.jalvalor.ades.xades;

/**
 * Which validation data of a time stamp authority chain goes into the ValidationData property.
 */
public enum TSPValidationDataStrategy {
	/** every certificate and revocation value gathered for the chain */
	ALL_DATA,
	/** only what the time stamp token does not already carry */
	ONLY_SUFFICIENT_DATA
}
