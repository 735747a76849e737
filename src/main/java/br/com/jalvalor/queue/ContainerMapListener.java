package br.com.jalvalor.queue;

/**
 * Is told when a container is added to or removed from a {@link ContainerMap}.
 */
public interface ContainerMapListener {

    /**
     * Called with the key under which the container was added.
     */
    public void containerAdded(String key);

    /**
     * Called with the key the removed container had.
     */
    public void containerRemoved(String key);
}
