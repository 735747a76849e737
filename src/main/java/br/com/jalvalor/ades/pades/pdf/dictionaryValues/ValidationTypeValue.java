package br.com.jalvalor.ades.pades.pdf.dictionaryValues;

/**
 * Revocation data a signature policy requires, as a dictionary value. The ordinals are the values
 * of the ValidationReq enumeration (crlsOnly 0, ocspsOnly 1, either 2, both 3).
 */
public enum ValidationTypeValue implements DictionaryValueInterface {
	/**
	 * Declaration order gives the values, so reordering the constants changes their ordinals.
	 */
	CRLsOnly,
	OCSPsOnly,
	EITHER,
	BOTH
}
