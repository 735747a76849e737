package br.com.jalvalor.pkix.tsp;

/**
 * Thrown by a {@link SerialNumberSource} that cannot give or settle a serial number.
 */
public class SerialNumberSourceException extends TSPException {

	private static final long serialVersionUID = 1L;

	public SerialNumberSourceException() {
		super();
	}

	public SerialNumberSourceException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public SerialNumberSourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
