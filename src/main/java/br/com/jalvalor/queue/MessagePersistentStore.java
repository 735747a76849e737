package br.com.jalvalor.queue;

/**
 * Keeps the queues and their messages of a {@link PersistentQueueContainer} across runs.
 */
public interface MessagePersistentStore {

    public String[] getStoredQueues();

    public QueueMessage[] getStoredMessages(String queueName);

    public void addQueue(String queueName);

    public void removeQueue(String queueName);

    /**
     * Fails with QueueMessageEncodingException when the message cannot be encoded for storage.
     */
    public void storeMessage(String queueName, QueueMessage message) throws QueueMessageEncodingException;

    /**
     * The message is matched by its identification, which never changes.
     */
    public void deleteMessage(String queueName, QueueMessage message);

    public void close();
}
