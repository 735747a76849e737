package br.com.jalvalor.util.digest;

/**
 * The digest algorithm (or its provider) of a {@link MessageDigestOperation} is not available.
 */
public class MessageDigestException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageDigestException(String message, Throwable cause) {
		super(message, cause);
	}
}
