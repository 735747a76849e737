package br.com.jalvalor.queue.tools;

/**
 * A {@link PacketStreamFactory} could not open its connection.
 */
public class PacketStreamFactoryException extends Exception {

	/**
	 * Fixed serialization version of this exception.
	 */
	private static final long serialVersionUID = 1L;

	public PacketStreamFactoryException(String message) {
		super(message);
	}

	public PacketStreamFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
