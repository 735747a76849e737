package br.com.jalvalor.asn1;

/**
 * Thrown when an ASN.1 value cannot be encoded, e.g. a mandatory component is missing or the
 * encoding target fails.
 */
public class EncodingException extends ASN1Exception {
	private static final long serialVersionUID = 1L;

	public EncodingException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
