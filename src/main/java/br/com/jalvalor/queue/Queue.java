package br.com.jalvalor.queue;

/**
 * A named queue of messages: messages are put in at its write end and read and released at its
 * read end.
 */
public interface Queue {

    /**
     * The name by which a QueueContainer finds this queue.
     */
    public String getName();

    public QueueReadEnd getQueueReadEnd();

    public QueueWriteEnd getQueueWriteEnd();
}
