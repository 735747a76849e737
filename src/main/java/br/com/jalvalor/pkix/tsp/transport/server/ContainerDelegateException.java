/*
 * ContainerDelegateTemplate.replyOnce wraps every failure of an exchange in one (validation,
 * input/output, decoding, encoding or handler error), so reply declares only this exception.
 */
package br.com.jalvalor.pkix.tsp.transport.server;

import br.com.jalvalor.pkix.tsp.transport.TransportException;

/**
 * A server container could not answer a time-stamp request.
 */
public class ContainerDelegateException extends TransportException {

	private static final long serialVersionUID = 1L;

	public ContainerDelegateException(String message) {
		super(message);
	}

	public ContainerDelegateException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContainerDelegateException(Throwable cause) {
		super(cause);
	}
}
