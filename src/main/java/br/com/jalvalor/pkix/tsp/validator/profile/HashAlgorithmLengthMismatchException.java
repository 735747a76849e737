/*
 * Keeps the algorithm name and both lengths for callers, besides building the message from them.
 */
package br.com.jalvalor.pkix.tsp.validator.profile;

/**
 * The hashed message of a request does not have the length its algorithm gives.
 */
public class HashAlgorithmLengthMismatchException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final String hashAlgorithm;
	private final int expectedLength;
	private final int actualLength;

	public HashAlgorithmLengthMismatchException(ProfileValidator source, String hashAlgorithm,
			int expectedLength, int actualLength) {
		// For example, an expected length of 32 and an actual length of 20 give "hash length 20
		// does not match 32 of algorithm " followed by the name.
		super(source, "hash length " + actualLength + " does not match " + expectedLength
				+ " of algorithm " + hashAlgorithm);
		this.hashAlgorithm = hashAlgorithm;
		this.expectedLength = expectedLength;
		this.actualLength = actualLength;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public int getExpectedLength() {
		return expectedLength;
	}

	public int getActualLength() {
		return actualLength;
	}
}
