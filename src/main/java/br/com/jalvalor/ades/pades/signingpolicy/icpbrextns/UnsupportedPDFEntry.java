/*
 * Checked exception, so callers must catch or declare it; each of the four constructors hands its
 * message and cause unchanged to Exception.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

public class UnsupportedPDFEntry extends Exception {
	private static final long serialVersionUID = 4663661429422389914L;

	public UnsupportedPDFEntry() {
		super();
	}

	public UnsupportedPDFEntry(String message) {
		super(message);
	}

	public UnsupportedPDFEntry(Throwable cause) {
		super(cause);
	}

	public UnsupportedPDFEntry(String message, Throwable cause) {
		super(message, cause);
	}
}
