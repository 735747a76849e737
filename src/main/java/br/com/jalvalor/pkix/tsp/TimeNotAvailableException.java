package br.com.jalvalor.pkix.tsp;

/**
 * Thrown by a {@link TimeSource} that cannot tell the time.
 */
public class TimeNotAvailableException extends TSPException {

	private static final long serialVersionUID = 1L;

	public TimeNotAvailableException() {
		super();
	}

	public TimeNotAvailableException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure of the underlying clock as the cause.
	 */
	public TimeNotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
