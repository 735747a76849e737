/*
 * Carries the name of the refused hash algorithm, both in the message and through
 * getHashAlgorithm, with the profile validator that refused it.
 */
package br.com.jalvalor.pkix.tsp.validator.profile;

/**
 * The hash algorithm of a request is outside the profile.
 */
public class HashAlgorithmNotSupportedException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final String hashAlgorithm;

	public HashAlgorithmNotSupportedException(ProfileValidator source, String hashAlgorithm) {
		super(source, "hash algorithm not supported: " + hashAlgorithm);
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}
}
