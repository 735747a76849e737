package br.com.jalvalor.queue;

import java.util.Iterator;

/**
 * The end of a queue where messages are read. Reading leaves a message in the queue; it leaves
 * only when released. After {@link #close()} reading and releasing fail with
 * {@link ClosedReadEndException}.
 */
public interface QueueReadEnd {

    /**
     * @return the first message, or null when the queue is empty
     */
    public QueueMessage readMessage() throws ClosedReadEndException;

    /**
     * @return the message at the position, or null when the queue is empty
     */
    public QueueMessage readMessage(int index) throws ClosedReadEndException;

    /**
     * @return the message with this identification, or null if there is none
     */
    public QueueMessage readMessage(QueueMessageIdentification id) throws ClosedReadEndException;

    /**
     * The messages stay queued; reading does not release them.
     */
    public QueueMessage[] readAllMessages() throws ClosedReadEndException;

    /**
     * A raw Iterator whose elements are QueueMessage; iterating releases nothing.
     */
    public Iterator iterator() throws ClosedReadEndException;

    /**
     * Takes the first message out of the queue.
     */
    public void releaseMessage() throws ClosedReadEndException;

    /**
     * Takes the message with this identification out of the queue.
     *
     * @return true if there was such a message
     */
    public boolean releaseMessage(QueueMessageIdentification id) throws ClosedReadEndException;

    /**
     * Messages that were read but not yet released still count, since reading leaves them queued.
     */
    public int getNumQueuedMessages();

    public void registerQueueReadEndListener(QueueReadEndListener listener);

    public void unregisterQueueReadEndListener(QueueReadEndListener listener);

    public String getName();

    /**
     * After this, reading and releasing throw ClosedReadEndException, while isClosed returns true.
     */
    public void close();

    public boolean isClosed();
}
