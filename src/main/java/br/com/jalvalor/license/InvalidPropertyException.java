package br.com.jalvalor.license;

/**
 * A licence property is missing or does not allow this use (user, version, date).
 */
public class InvalidPropertyException extends Exception {
	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidPropertyException(String message) {
		super(message);
	}
}
