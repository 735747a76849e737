package br.com.jalvalor.queue;

/**
 * Is told what happens at a read end: a message arrived, a message was released, the read end was
 * closed.
 */
public interface QueueReadEndListener {

    /**
     * Called with the read end the message arrived at.
     */
    public void messageArrived(QueueReadEnd readEnd, QueueMessage message);

    public void messageReleased(QueueReadEnd readEnd, QueueMessage message);

    public void readEndClosed(QueueReadEnd readEnd);
}
