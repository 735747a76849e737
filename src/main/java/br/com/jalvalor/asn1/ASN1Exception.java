package br.com.jalvalor.asn1;

/**
 * Base of the checked exceptions of the ASN.1 layer (decoding, encoding and byte sources).
 */
public class ASN1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Base exception of the ASN.1 layer; DecodingException and EncodingException extend it.
	 */
	public ASN1Exception(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ASN1Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
