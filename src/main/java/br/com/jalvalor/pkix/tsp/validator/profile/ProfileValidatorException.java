package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.validator.ValidatorException;

/**
 * A request or token does not follow the profile; the source is the validator that found it.
 */
public class ProfileValidatorException extends ValidatorException {

	private static final long serialVersionUID = 1L;

	/**
	 * The validator that found the failure; it may be null, since no constructor checks it.
	 */
	private final ProfileValidator source;

	public ProfileValidatorException(ProfileValidator source) {
		super();
		this.source = source;
	}

	public ProfileValidatorException(ProfileValidator source, String message) {
		super(message);
		this.source = source;
	}

	public ProfileValidator getSource() {
		return source;
	}
}
