package br.com.jalvalor.pkix.tsp.transport;

/**
 * Thrown if cannot handle a TCP-based message data chunk.
 * 
 */
public class TcpMessageException extends Exception {
    /**
     * Raised for malformed frames, unknown types, or subclasses that cannot be instantiated.
     */
    public TcpMessageException() {
        super();
    }

    public TcpMessageException(Throwable cause) {
        super(cause);
    }

    public TcpMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public TcpMessageException(String message) {
        super(message);
    };

}
