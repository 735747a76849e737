package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A simple container for QueueContainers.
 * 
 *
 */
public class ContainerMap {
    private Map containers = new HashMap();
    private List listeners = new LinkedList();
    /**
     * Called when the container with the given key was added.
     * 
     * @param key the container key.
     * 
     * @see addContainerMapListener
     * @see ContainerMapListener#containerAdded(String)
     */
    private void fireContainerAdded(String key) {
        // Listeners are called while holding the list lock, so a listener that adds or removes a
        // listener here changes the list during iteration and fails.
        synchronized (this.listeners) {
            Iterator i = this.listeners.iterator();
            while (i.hasNext())
                ((ContainerMapListener)i.next()).containerAdded(key);
        }
    }
    /**
     * Notifies the listeners that the container with the given key was removed.
     * 
     * @param key the container key.
     * 
     * @see addContainerMapListener
     * @see ContainerMapListener#containerRemoved(String)
     */
    private void fireContainerRemoved(String key) {
        synchronized (this.listeners) {
            Iterator i = this.listeners.iterator();
            while (i.hasNext())
                ((ContainerMapListener)i.next()).containerRemoved(key);
        }
    }
    /**
     * Returns a registered container.
     * 
     * @param key
     *            the container key.
     * @return the registered container.
     */
    public QueueContainer getContainer(String key) {
        Debug.checkParam(key != null, StringTable.get(22281));
        synchronized (containers) {
            return (QueueContainer)containers.get(key);
        }
    }
    /**
     * Registers a container to this map. In case a container with the same key
     * is already registered, it will be replaced by the container given.
     * 
     * @param key
     *            the container key.
     * @param value
     *            the container to register.
     */
    public void addContainer(String key, QueueContainer value) {
        Debug.checkParam(key != null, StringTable.get(22281));
        Debug.checkParam(value != null, StringTable.get(208531));

        synchronized (containers) {
            this.containers.put(key, value);
        }

        // Fired outside the containers lock and also on replacement, so listeners may see the same
        // key added twice.
        fireContainerAdded(key);
    }
    /**
     * Unregisters a container to this map.
     * 
     * @param key the container key.
     */
    public void removeContainer(String key) {
        Debug.checkParam(key != null, StringTable.get(22281));
        
        boolean containerRemoved;
        synchronized (containers) {
            // A missing key removes nothing and fires no event.
            containerRemoved = containers.remove(key) != null;
        }
        
        if (containerRemoved)
            fireContainerRemoved(key);
    }
    /**
     * Registers a ContainerMapListener.
     * 
     * @param l the listener to add.
     */
    public void addContainerMapListener(ContainerMapListener l) {
        Debug.checkParam(l != null, StringTable.get(112254));
        // The same listener can be added twice and is then notified twice.
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }
    /**
     * Unregisters a ContainerMapListener.
     * 
     * @param l the listener to remove.
     */
    public void removeContainerMapListener(ContainerMapListener l) {
        Debug.checkParam(l != null, StringTable.get(112254));
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }
}
