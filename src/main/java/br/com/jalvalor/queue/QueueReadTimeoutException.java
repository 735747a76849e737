package br.com.jalvalor.queue;

/**
 * No message arrived within the time given to {@link QueueReadSynchronizer#readMessage(long)}.
 */
public class QueueReadTimeoutException extends Exception {

    /**
     * Fixed serialization version of this exception.
     */
    private static final long serialVersionUID = 1L;

    public QueueReadTimeoutException(String message) {
        super(message);
    }
}
