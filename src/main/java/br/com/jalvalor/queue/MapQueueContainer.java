/*
 * Holds queues in a map keyed by the name each queue reports when added. Map access is
 * synchronized on the map, and container listeners are notified after that lock is released. A
 * queue added under an existing name replaces the old one and fires an added event. Removing an
 * unknown name fires no event.
 */
package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of a QueueContainer hold it's queues in a map organized
 * by the queues' names.
 * 
 *
 */
public class MapQueueContainer implements QueueContainer {
    private Map queues = new HashMap();
    private QueueContainerListenerContainer listeners = new QueueContainerListenerContainer();
    public Queue getQueue(String name) {
        Debug.checkParam(name != null, StringTable.get(22281));
        synchronized (queues) {
            return (Queue)queues.get(name);
        }
    }
    public void addQueue(Queue queue) {
        Debug.checkParam(queue != null, StringTable.get(208349));
        synchronized (queues) {
            // The key is whatever getName() returns now. A queue with the same name is
            // overwritten, and no removed event fires for it.
            queues.put(queue.getName(), queue);
        }
        listeners.fireQueueAdded(queue);
    }
    public void removeQueue(String name) {
        Debug.checkParam(name != null, StringTable.get(22281));
        Queue q;
        synchronized (queues) {
            q = (Queue)queues.remove(name);
        }
        if (q != null)
            listeners.fireQueueRemoved(q);
    }
    public void addQueueContainerListener(QueueContainerListener l) {
        listeners.addQueueContainerListener(l);
    }
    public void removeQueueContainerListener(QueueContainerListener l) {
        listeners.removeQueueContainerListener(l);
    }
    public String[] getQueueNames() {
        synchronized (queues) {
            // These names are a snapshot taken under the lock, in HashMap order, which has no set
            // sequence.
            String[] names = new String[this.queues.size()];
            queues.keySet().toArray(names);
            return names;
        }
    }
}
