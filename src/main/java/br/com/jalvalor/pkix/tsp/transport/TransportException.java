/*
 * The common type for transport failures, itself a TSPException, so callers can catch
 * input/output, validator and container errors in one clause.
 */
package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 * Base of the exceptions raised while carrying time-stamp messages.
 */
public class TransportException extends TSPException {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructors only pass message and cause to TSPException; this class keeps no state of
	 * its own.
	 */
	public TransportException() {
		super();
	}

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransportException(Throwable cause) {
		super(cause);
	}
}
