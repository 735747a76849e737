package br.com.jalvalor.queue;

/**
 * Makes the queues of a {@link PersistentQueueContainer}.
 */
public interface QueueFactory {

    /**
     * The queue made must report queueName from getName.
     */
    public Queue createQueue(String queueName);
}
