package br.com.jalvalor.pkix.ess;

/**
 * Raised by the ESS attribute classes; the cause, when there is one, is kept as the standard
 * cause.
 */
public class ESSEnvironmentException extends Exception {

	private static final long serialVersionUID = 1L;

	public ESSEnvironmentException(String message) {
		super(message);
	}

	public ESSEnvironmentException(Throwable cause) {
		super(cause);
	}

	public ESSEnvironmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
