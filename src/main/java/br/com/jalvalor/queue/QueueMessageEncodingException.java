package br.com.jalvalor.queue;

/**
 * A message could not be encoded for transmission or storage.
 */
public class QueueMessageEncodingException extends Exception {

    /**
     * Fixed serialization version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public QueueMessageEncodingException(String message) {
        super(message);
    }

    public QueueMessageEncodingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message text becomes the cause's toString().
     */
    public QueueMessageEncodingException(Throwable cause) {
        super(cause);
    }
}
