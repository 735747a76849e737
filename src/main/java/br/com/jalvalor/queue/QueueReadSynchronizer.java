package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import org.apache.log4j.Category;

/**
 * Synchronizing read from a queue read end.
 */
public class QueueReadSynchronizer {

    private static final Category log = Category.getInstance(QueueReadSynchronizer.class.getName());

    private QueueReadEnd readEnd;

    private boolean closed = false;

    private boolean released = true;

    private QueueReadEndListener arrivalListener = new QueueReadEndListenerAdapter() {
        public void messageArrived(QueueReadEnd end, QueueMessage message) {
            // Locks the listener itself, the monitor readMessage waits on.
            synchronized (this) {
                notify();
            }
        }
        public void readEndClosed(QueueReadEnd end) {
            // A closed read end releases any thread blocked in readMessage.
            close(false);
        }
    };

    /**
     * Create read message synchronizer for a given queue.
     * 
     * @param readEnd queue to read messages from
     */ 
    public QueueReadSynchronizer(QueueReadEnd readEnd) {
        Debug.checkParam(readEnd != null, StringTable.get(189695));
        this.readEnd = readEnd;
    }

    /**
     * Read next message from queue blocking indefinitely if no message is
     * available. This is equivalent to calling 
     * <code>readMessage(0)</code>.
     * 
     * @return message from queue or <code>null</code> if queue is closed 
     */
    public QueueMessage readMessage() throws ClosedReadEndException {
        try {
            return readMessage(0);
        } catch (QueueReadTimeoutException rte) {
            // this exception will never be thrown if timeout is zero
            log.error(StringTable.get(204337), rte); 
            return null;
        }
    }

    /**
     * Read next message from queue. If no message is available, this method
     * waits for amount of time specified by the timeout parameter. If a message
     * arrives within the timeout period, that message is returned. Otherwise,
     * an exception is thrown.
     * 
     * @param timeout wait for at most the specified number of milliseconds.
     * @return message or <code>null</code> if queue is closed
     * @throws QueueReadTimeoutException
     */
    public QueueMessage readMessage(long timeout) 
            throws QueueReadTimeoutException, ClosedReadEndException {
        QueueMessage message = null;
        // Holding this monitor serialises readers and lets wait release it while blocked.
        synchronized (arrivalListener) {
            // The previous message read is released only when the next read starts, so it stays at
            // the head until then.
            if ( ! released) {
                readEnd.releaseMessage();
                released = true;
            }
            // Registered before waiting so an arrival between the size check and the wait still
            // wakes the reader.
            readEnd.registerQueueReadEndListener(arrivalListener);
            log.debug(StringTable.get(204242) + readEnd.getName() 
                    + StringTable.get(204264)); 
            if (timeout > 0) {
                if ( ! awaitMessageTimeout(timeout) && ! closed) {
                    throw new QueueReadTimeoutException(StringTable.get(204269)); 
                }
            } else {
                awaitMessage();
            }
            log.debug(StringTable.get(204296) + readEnd.getName() 
                    + StringTable.get(204264)); 
            // After close the result is null and the released flag is left unchanged.
            if ( ! closed) {
                message = readEnd.readMessage();
                log.debug(StringTable.get(204318) + readEnd.getName() 
                        + StringTable.get(204264)); 
                // The message stays queued until the next read or an explicit release.
                released = false;
            }
            readEnd.unregisterQueueReadEndListener(arrivalListener);
        }
        return message;
    }

    public void releaseMessage() throws ClosedReadEndException {
        readEnd.releaseMessage();
        released = true;
    }

    /**
     * Cause any blocking methods in other threads to terminate.
     *
     * @param closeReadEnd flag indicating if the queue to synchronize on is to
     * be closed
     */
    public void close(boolean closeReadEnd) {
        if (closed) return;
        // The flag is set before notifying so the waiter's loop sees it and exits.
        closed = true;
        if (closeReadEnd) readEnd.close();
        synchronized (arrivalListener) {
            arrivalListener.notify();
        }
    }

    /**
     * Check if object has been closed (calling thread).
     * 
     * @return <code>true</code> if object has been closed, 
     * <code>false</code> otherwise
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Wait at most for the given timeout for a messages in the queue.
     *  
     * @param timeout to wait for messages
     * @return <code>true</code> if message arrived in time
     * <code>false</code> otherwise
     */
    private boolean awaitMessageTimeout(long timeout) {
        long stopTime = System.currentTimeMillis() + timeout;
        while (true) {
            // Rechecked after every wakeup; a spurious one waits again for the full timeout.
            if (closed || readEnd.getNumQueuedMessages() > 0 ||
                    stopTime <= System.currentTimeMillis()) {
                break;
            }
            try {
                arrivalListener.wait(timeout);
            } catch (InterruptedException ie) {
                // nothing to do if interrupted
            }
        }
        // The timeout counts as met only if a message is queued, so close alone gives false.
        return readEnd.getNumQueuedMessages() > 0;
    }

    /**
     * Wait indefinitely for a message in the queue.
     */
    private void awaitMessage() {
        while ( ! closed && readEnd.getNumQueuedMessages() == 0) {
            try {
                arrivalListener.wait();
            } catch (InterruptedException ie) {
                // nothing to do if interrupted
            }
        }
    }

}
