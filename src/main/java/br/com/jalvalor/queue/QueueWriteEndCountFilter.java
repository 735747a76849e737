package br.com.jalvalor.queue;

import strings.StringTable;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Message write end wrapper that counts the number of messages that have
 * been written.
 */
public class QueueWriteEndCountFilter implements QueueWriteEnd {

    private static final Category log = Category.getInstance(QueueWriteEndCountFilter.class.getName());

    private final QueueWriteEnd delegate;

    private volatile long count = 0;
    
    private final Set listeners = new HashSet();

    private boolean countChanged;

    private boolean closed = false;

    /**
     * Create write end filter for a given queue write end.
     *  
     * @param delegate the queue write end to filter
     */
    public QueueWriteEndCountFilter(QueueWriteEnd delegate) {
        this.delegate = delegate;

        String name = Thread.currentThread().getName();
        // The daemon thread reports count changes so putMessage never runs listener code.
        Thread notifier = new Thread(new Runnable() {
            public void run() {
                notifyListeners();
            }
        }, name + StringTable.get(208311));
        notifier.setDaemon(true);
        notifier.start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueWriteEnd#putMessage(br.com.jalvalor.queue.QueueMessage)
     */
    public QueueMessage putMessage(QueueMessage message) {
        if (closed) {
            log.info(StringTable.get(208254)); 
            // After close the message is handed back without reaching the delegate.
            return message;
        }
        message = delegate.putMessage(message);
        synchronized (listeners) {
            count++;
            // Several puts before the notifier wakes become one notification with the latest
            // count.
            countChanged = true;
            listeners.notifyAll();
        }
        return message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueWriteEnd#getName()
     */
    public String getName() {
        return delegate.getName();
    }

    /**
     * Returns the number of messages that have been written to this filter.
     * 
     * @return the number of messages written to this filter.
     */
    public long getMessageCount() {
        return count;
    }

    /**
     * Add a listener to this message counting filter.
     *  
     * @param listener the listener for the filter to notify when the number of
     * messages passed through the filter changes
     */
    public void addListener(QueueWriteEndCountFilterListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener from this message counting filter.
     *  
     * @param listener the listener to remove
     */
    public void removeListener(QueueWriteEndCountFilterListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Stop the thread used to send notifications of changes in the number of
     * messages; messages put afterwards are no longer passed to the write end.
     */
    public void close() {
        if (closed) return;
        closed = true;
        log.info(StringTable.get(208240)); 
        synchronized (listeners) {
            // Only the notifier thread waits here, so notify suffices to end it.
            listeners.notify();
        }
    }

    private void notifyListeners() {
        while ( ! closed) {
            QueueWriteEndCountFilterListener[] listenerArray;
            long value;
            synchronized (listeners) {
                while ( ! countChanged && ! closed) {
                    try {
                        listeners.wait();
                    } catch (InterruptedException ie) {
                        // nothing to do if interrupted
                    }
                }
                if (closed) break;
                countChanged = false;
                listenerArray = new QueueWriteEndCountFilterListener[listeners.size()];
                listeners.toArray(listenerArray);
                value = this.count;
            }
            for (int i = 0; i < listenerArray.length; i++) {
                // One failing listener doesn't stop the others or end the thread.
                try {
                    listenerArray[i].countChanged(value);
                } catch (Exception e) {
                    log.warn(StringTable.get(208222), e); 
                }
            }
        }
        log.debug(StringTable.get(189744)); 
    }

}
