package br.com.jalvalor.license;

/**
 * The licence data cannot be read or its signature does not verify.
 */
public class InvalidLicenseException extends Exception {
	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidLicenseException(String message) {
		super(message);
	}
}
