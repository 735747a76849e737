package br.com.jalvalor.pkix.tsp.validator.profile;

/**
 * The version of a request or token is outside the profile.
 */
public class VersionNotSupportedException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final int version;

	public VersionNotSupportedException(ProfileValidator source, int version) {
		super(source, "version not supported: " + version);
		// Kept as an int, so callers can compare it without parsing the message.
		this.version = version;
	}

	public int getVersion() {
		return version;
	}
}
