package br.com.jalvalor.queue;

/**
 * A message carried by the queues. Its identification stays the same wherever the message goes,
 * so the message can be acknowledged, released and stored by it.
 */
public interface QueueMessage {

    /**
     * Must stay the same for the message's lifetime; acknowledging, releasing and storing rely on
     * it.
     */
    public QueueMessageIdentification getIdentification();
}
