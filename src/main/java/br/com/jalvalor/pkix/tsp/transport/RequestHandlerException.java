package br.com.jalvalor.pkix.tsp.transport;

/**
 * Exception launched by derived implementations of {@link RequestHandler}
 * interface. 
 *
 * 
 * @see RequestHandler
 */
public class RequestHandlerException extends TransportException {
	/**
	 * Empty constructor.
	 */
	public RequestHandlerException() {
		super();
	}

	/**
	 * Creates an {@link RequestHandlerException} with a specific error message.
	 */
	public RequestHandlerException(String s) {
		super(s);
	}

	/**
	 * Creates an {@link RequestHandlerException} with an specific error message, based on 
	 * an underlying {@link Throwable} that was the cause of the actual exception.
	 * @param message A detailed error message.
	 * @param cause The throwable exception that is the cause of this exception.
	 */
	public RequestHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Creates an {@link RequestHandlerException} based on 
	 * an underlying {@link Throwable} that was the cause of the actual exception.
	 * @param cause The throwable exception that is the cause of this exception.
	 */
	public RequestHandlerException(Throwable cause) {
		super(cause);
	}
}
