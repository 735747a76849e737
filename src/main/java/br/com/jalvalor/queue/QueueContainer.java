/*
 * A registry of Queue objects keyed by name, with add and remove by name and listeners that are
 * told of those changes.
 */
package br.com.jalvalor.queue;

/**
 * A set of queues found by name.
 */
public interface QueueContainer {

    public Queue getQueue(String name);

    public void addQueue(Queue queue);

    public void removeQueue(String name);

    public void addQueueContainerListener(QueueContainerListener listener);

    public void removeQueueContainerListener(QueueContainerListener listener);

    public String[] getQueueNames();
}
