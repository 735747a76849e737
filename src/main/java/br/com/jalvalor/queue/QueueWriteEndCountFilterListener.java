package br.com.jalvalor.queue;

/**
 * Is told the number of messages that went through a {@link QueueWriteEndCountFilter}.
 */
public interface QueueWriteEndCountFilterListener {

    /**
     * Receives the running total of messages, not the change since the last call.
     */
    public void countChanged(long count);
}
