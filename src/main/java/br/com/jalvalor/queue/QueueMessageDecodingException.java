package br.com.jalvalor.queue;

/**
 * Received or stored data could not be decoded into a message.
 */
public class QueueMessageDecodingException extends Exception {

    /**
     * Fixed serialization version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public QueueMessageDecodingException(String message) {
        super(message);
    }

    public QueueMessageDecodingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message text becomes the cause's toString().
     */
    public QueueMessageDecodingException(Throwable cause) {
        super(cause);
    }
}
