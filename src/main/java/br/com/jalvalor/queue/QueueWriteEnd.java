package br.com.jalvalor.queue;

/**
 * The end of a queue (or of a filter or router in front of one) where messages are put.
 */
public interface QueueWriteEnd {

    /**
     * Puts the message into the queue.
     *
     * @return the message that was put
     */
    public QueueMessage putMessage(QueueMessage message);

    /**
     * Names the queue, filter or router this end belongs to.
     */
    public String getName();
}
