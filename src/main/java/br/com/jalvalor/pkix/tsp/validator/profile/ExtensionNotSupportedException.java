/*
 * Carries the OID of the extension outside the profile, both in the message and through getOid,
 * with the validator that found it.
 */
package br.com.jalvalor.pkix.tsp.validator.profile;

/**
 * An extension outside the profile was found.
 */
public class ExtensionNotSupportedException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final String oid;

	public ExtensionNotSupportedException(ProfileValidator source, String oid) {
		super(source, "extension not supported: " + oid);
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}
}
