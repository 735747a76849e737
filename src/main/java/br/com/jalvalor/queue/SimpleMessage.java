package br.com.jalvalor.queue;

import java.util.Random;

/**
 * Simple implementation of the QueueMessage interface.
 */
public class SimpleMessage implements QueueMessage {

    private QueueMessageIdentification identification;

    private static final Random random = new Random();
    
    /**
     * Create instance of a simple message.
     */
    public SimpleMessage() {
        // 8 random bytes give the id; uniqueness is probabilistic, not checked.
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        identification = new QueueMessageIdentification(bytes);
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueMessage#getIdentification()
     */
    public QueueMessageIdentification getIdentification() {
        return identification;
    }

}
