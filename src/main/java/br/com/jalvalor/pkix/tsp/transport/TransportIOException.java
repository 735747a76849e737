/*
 * Signals a failed read or write of a message stream; TransportIOUtil wraps each IOException it
 * catches in one, keeping it as the cause.
 */
package br.com.jalvalor.pkix.tsp.transport;

/**
 * An input/output failure while carrying a time-stamp message.
 */
public class TransportIOException extends TransportException {

	private static final long serialVersionUID = 1L;

	public TransportIOException(String message) {
		super(message);
	}

	public TransportIOException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransportIOException(Throwable cause) {
		super(cause);
	}
}
