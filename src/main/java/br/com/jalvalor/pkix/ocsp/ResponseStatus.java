/*
 * Wraps the integer code of an OCSP response status as an immutable value, with constants for the
 * defined codes, and converts to and from the ASN.1 enumerated form. Equality and hash use only
 * the code, so a status built from a decoded response equals the matching constant.
 */
package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.pkix.ocsp.asn1.OCSPResponseStatus;

/**
 * The status of an OCSP response (RFC 2560 OCSPResponseStatus).
 */
public class ResponseStatus {

	public static final ResponseStatus SUCCESSFUL = new ResponseStatus(0);
	public static final ResponseStatus MALFORMED_REQUEST = new ResponseStatus(1);
	public static final ResponseStatus INTERNAL_ERROR = new ResponseStatus(2);
	public static final ResponseStatus TRY_LATER = new ResponseStatus(3);
	public static final ResponseStatus SIG_REQUIRED = new ResponseStatus(5);
	public static final ResponseStatus UNAUTHORIZED = new ResponseStatus(6);

	/**
	 * Indexed by code; slot 4 is null because no status uses that code.
	 */
	private static final String[] NAMES = { "successful", "malformedRequest", "internalError",
			"tryLater", null, "sigRequired", "unauthorized" };

	private final int value;

	public ResponseStatus(int value) {
		this.value = value;
	}

	public ResponseStatus(OCSPResponseStatus status) {
		this(status.getValue().intValue());
	}

	public int getValue() {
		return value;
	}

	public boolean isSuccessful() {
		return value == SUCCESSFUL.value;
	}

	public OCSPResponseStatus getAsn1Status() {
		return new OCSPResponseStatus(value);
	}

	public boolean equals(Object other) {
		return (other instanceof ResponseStatus) && ((ResponseStatus) other).value == value;
	}

	public int hashCode() {
		return value;
	}

	public String toString() {
		// Unnamed codes fall back to digits: 4 hits the null slot and 9 is past the end, so both
		// print as numbers.
		String name = (value >= 0 && value < NAMES.length) ? NAMES[value] : null;
		return name != null ? name : String.valueOf(value);
	}
}
