package br.com.jalvalor.queue.cmp;

/**
 * Receives the messages a filter refused.
 */
public interface CMPInvalidMessageHandler {

    /**
     * Receives the queue message, so its identification is at hand.
     */
    public void handleInvalidMessage(CMPQueueMessage message);
}
