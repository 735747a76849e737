package br.com.jalvalor.queue;

/**
 * Is told when a queue is added to or removed from a {@link QueueContainer}.
 */
public interface QueueContainerListener {

    public void queueAdded(Queue queue);

    /**
     * Receives the removed queue itself, not only its name.
     */
    public void queueRemoved(Queue queue);
}
