/*
 * Wraps a QueueReadEnd, forwarding reads, releases and listener calls to the delegate while
 * counting the successful releases made through it. Once this wrapper is closed, its reads and
 * releases fail with ClosedReadEndException, whatever the state of the delegate; closing the
 * delegate as well is optional. Listeners are registered on the delegate through wrappers that
 * report this filter as the event source. A map from each caller's listener to its wrapper lets
 * unregistration find that wrapper.
 */
package br.com.jalvalor.queue;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * QueueReadEnd filter wrapper that counts the number of messages released to
 * the filter.
 */
public class QueueReadEndCountFilter implements QueueReadEnd {

    private final QueueReadEnd delegate;

    /**
     * Counts only releases made through this wrapper that the delegate accepted; releases done
     * directly on the delegate or through another wrapper are not seen here.
     */
    private volatile long releasedCount = 0;
    
    /**
     * Belongs to this wrapper alone: close(false) sets it and leaves the delegate open, so other
     * users of the delegate keep working.
     */
    private volatile boolean closed = false;

    /**
     * Maps each caller's listener to the wrapper registered on the delegate, so unregistering can
     * hand the delegate the same wrapper object. Keys compare by identity, so two distinct
     * listeners that are equal() still get separate entries.
     */
    private Map listenerMap = new IdentityHashMap();

    /**
     * Create read end filter for a given queue read end.
     * 
     * @param delegate
     *            the queue read end to filter
     */
    public QueueReadEndCountFilter(QueueReadEnd delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the number of messages released to this filter.
     * 
     * @return the number of messages released to this filter
     */
    public long getMessageCount() {
        return releasedCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#readMessage()
     */
    public QueueMessage readMessage() throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        QueueMessage message = delegate.readMessage();
        return message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#readMessage(int)
     */
    public QueueMessage readMessage(int position) throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        QueueMessage message = delegate.readMessage(position);
        return message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#readMessage(br.com.jalvalor.queue.QueueMessageIdentification)
     */
    public QueueMessage readMessage(QueueMessageIdentification id) throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        QueueMessage message = delegate.readMessage(id);
        return message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#readAllMessages()
     */
    public QueueMessage[] readAllMessages() throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        QueueMessage[] messages = delegate.readAllMessages();
        return messages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#iterator()
     */
    public Iterator iterator() throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        return delegate.iterator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#releaseMessage()
     */
    public void releaseMessage() throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        delegate.releaseMessage();
        // Counted only after the delegate call returns, so a release that throws leaves the count
        // unchanged.
        this.releasedCount++;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#releaseMessage(br.com.jalvalor.queue.QueueMessageIdentification)
     */
    public boolean releaseMessage(QueueMessageIdentification id) throws ClosedReadEndException {
        if (closed) throw new ClosedReadEndException(this);
        
        boolean result = delegate.releaseMessage(id);
        // A false result means the delegate released nothing, so it is not counted.
        if (result) this.releasedCount++;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#getNumQueuedMessages()
     */
    public int getNumQueuedMessages() {
        // Not guarded by closed, so the queued count stays readable after this wrapper is closed.
        return delegate.getNumQueuedMessages();
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#registerQueueReadEndListener(br.com.jalvalor.queue.QueueReadEndListener)
     */
    public void registerQueueReadEndListener(final QueueReadEndListener listener) {
        // Each callback is forwarded with this filter in place of the delegate as the read end, so
        // listeners see the object they registered with.
        QueueReadEndListener delegateListener = new QueueReadEndListener() {
            public void messageReleased(QueueReadEnd readEnd, QueueMessage message) {
                listener.messageReleased(QueueReadEndCountFilter.this, message);
            }
            public void messageArrived(QueueReadEnd readEnd, QueueMessage message) {
                listener.messageArrived(QueueReadEndCountFilter.this, message);
            }
            public void readEndClosed(QueueReadEnd readEnd) {
                listener.readEndClosed(QueueReadEndCountFilter.this);
            }            
        };
        listenerMap.put(listener, delegateListener);
        delegate.registerQueueReadEndListener(delegateListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#unregisterQueueReadEndListener(br.com.jalvalor.queue.QueueReadEndListener)
     */
    public void unregisterQueueReadEndListener(QueueReadEndListener listener) {
        QueueReadEndListener delegateListener = (QueueReadEndListener) listenerMap.get(listener);
        if (listener != null) {
            delegate.unregisterQueueReadEndListener(delegateListener);
            listenerMap.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.QueueReadEnd#getName()
     */
    public String getName() {
        return delegate.getName();
    }

    public void close(boolean closeDelegate) {
        // Repeated calls return early. Register, unregister, getName and getNumQueuedMessages stay
        // usable after closing, since they don't check the flag.
        if (closed) return;
        closed = true;
        if (closeDelegate) {
            delegate.close();
        }
    }

    public void close() {
        // The no-argument close leaves the delegate open.
        close(false);
    }

    public boolean isClosed() {
        return closed;
    }

}
