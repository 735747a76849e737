/*
 * Keeps queued messages in a TreeMap keyed by increasing Long sequence numbers, so the first key
 * is always the oldest message. A second map from each message identification to its key allows
 * direct lookup. The inner WriteEnd appends. The inner ReadEnd reads the head or any message
 * without removing it, until a release removes it. Both maps are changed together while holding
 * the messages map as the lock. Arrivals, releases and closing of the read end are handed to a
 * QueueReadEndListenerContainer, whose own thread calls the listeners later.
 */
package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SortedMapQueue implements Queue {

    private static int instanceCount = 0;

    /**
     * Each key is the sequence number given by putMessage; this map object is also the lock
     * guarding positions.
     */
    private SortedMap messages = new TreeMap();

    /**
     * Must stay in step with messages: each put and remove updates both under the messages lock.
     * If two queued messages share an identification, only the later key is held, so id-based
     * reads and releases reach only that one.
     */
    private Map positions = new HashMap();
    
    private ReadEnd readEnd = new ReadEnd();
    
    /**
     * Built from readEnd, which is declared above and so is already set when this initializer
     * runs.
     */
    private QueueReadEndListenerContainer listenerContainer = 
        new QueueReadEndListenerContainer(this.readEnd);
    
    
    private WriteEnd writeEnd = new WriteEnd();
    
    private String name;

    /**
     * Create an instance of a sorted map queue with a default name.
     */
    public SortedMapQueue() {
        // Pre-increment gives default names the suffixes 1, 2, 3 in creation order.
        synchronized (getClass()) {
            ++instanceCount;
            this.name = StringTable.get(208191) + instanceCount; 
        }
    }

    /**
     * Create an instance of a sorted map queue with a given queue name.
     */
    public SortedMapQueue(String name) {
        Debug.checkParam(name != null, StringTable.get(22281)); 
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.Queue#getQueueReadEnd()
     */
    public QueueReadEnd getQueueReadEnd() {
        return readEnd;
    }

    /*
     * (non-Javadoc)
     * 
     * @see br.com.jalvalor.queue.Queue#getQueueWriteEnd()
     */
    public QueueWriteEnd getQueueWriteEnd() {
        return writeEnd;
    }
    
    protected class ReadEnd implements QueueReadEnd {

        private boolean closed = false;
        
        public QueueMessage readMessage() throws ClosedReadEndException {
            if (closed) throw new ClosedReadEndException(this);
            synchronized (messages) {
                // An empty queue returns null instead of waiting.
                if (messages.size() == 0) {
                    return null;
                }
                return (QueueMessage) messages.get(messages.firstKey());
            }
        }

        public QueueMessage readMessage(int position) 
                throws ClosedReadEndException {
            if (closed) throw new ClosedReadEndException(this);
            synchronized (messages) {
                // Position is an ordinal from the head, not a key: with keys 5, 6 and 7 queued,
                // position 0 is key 5. A position past the end returns null here, and a negative
                // one never matches in the loop and reaches the final null.
                if (messages.size() <= position) {
                    return null;
                }
                int i = 0;
                Iterator it = messages.values().iterator();
                while (it.hasNext()) {
                    QueueMessage message = (QueueMessage) it.next();
                    if (i == position) return message;
                    ++i;
                }
                return null;
            }
        }

        public QueueMessage readMessage(QueueMessageIdentification id)
                throws ClosedReadEndException {
            Debug.checkParam(id != null, StringTable.get(188892)); 
            if (closed) throw new ClosedReadEndException(this);
            QueueMessage message;
            synchronized (messages) {
                // Read under the messages lock, as writes to positions happen inside it.
                Long position = (Long) positions.get(id);
                if (position == null) return null;
                message = (QueueMessage) messages.get(position);
            }
            return message;
        }

        public QueueMessage[] readAllMessages() throws ClosedReadEndException {
            if (closed) throw new ClosedReadEndException(this);
            QueueMessage[] messageArray;
            synchronized (messages) {
                messageArray = new QueueMessage[messages.size()];
                messages.values().toArray(messageArray);
            }
            return messageArray;
        }

        public Iterator iterator() throws ClosedReadEndException {
            if (closed) throw new ClosedReadEndException(this);
            synchronized (messages) {
                // The iterator walks a copy taken under the lock, so iteration needs no lock.
                return new ArrayList(messages.values()).iterator();
            }
        }

        public void releaseMessage() throws ClosedReadEndException {
            if (closed) throw new ClosedReadEndException(this);
            QueueMessage message;
            synchronized (messages) {
                // Precondition: the queue holds a message. The head, the same message
                // readMessage() returns, is removed.
                Debug.checkParam(messages.size() > 0, StringTable.get(208206)); 
                message = (QueueMessage) messages.remove(messages.firstKey());
                positions.remove(message.getIdentification());
                // Firing only queues a notification for the container's thread, so no listener
                // code runs while the lock is held.
                listenerContainer.fireMessageReleased(message);
            }
        }

        public boolean releaseMessage(QueueMessageIdentification id) 
                throws ClosedReadEndException {
            Debug.checkParam(id != null, StringTable.get(188892)); 
            if (closed) throw new ClosedReadEndException(this);
            synchronized (messages) {
                Long position = (Long) positions.get(id);
                // An unknown identification changes nothing and sends no notification.
                if (position == null) return false; 
                QueueMessage message =
                    (QueueMessage) messages.remove(position);
                positions.remove(id);
                listenerContainer.fireMessageReleased(message);
                return true;
            }
        }

        public int getNumQueuedMessages() {
            // Readable after close, since it doesn't check closed.
            synchronized (messages) {
                return messages.size();
            }
        }

        public void registerQueueReadEndListener(
                QueueReadEndListener listener) {
            Debug.checkParam(listener != null, StringTable.get(112254)); 
            listenerContainer.addListener(listener);
        }

        public void unregisterQueueReadEndListener(
                QueueReadEndListener listener) {
            Debug.checkParam(listener != null, StringTable.get(112254)); 
            listenerContainer.removeListener(listener);
        }

        public String getName() {
            return name;
        }

        public void close() {
            // Only the first close fires the notification; the write end has no closed check and
            // keeps accepting messages.
            if (closed) return;
            closed = true;
            listenerContainer.fireReadEndClosed();
        }

        public boolean isClosed() {
            return closed;
        }
        
    }
    
    protected class WriteEnd implements QueueWriteEnd {

        public QueueMessage putMessage(QueueMessage message) {
            Debug.checkParam(message != null, StringTable.get(175013)); 
            synchronized (messages) {
                Long i;
                // The next key is one past the last: with keys 3 and 4 queued, the new message
                // gets 5, and an empty queue restarts at 0.
                if (messages.size() > 0) {
                    Long lastIndex = (Long) messages.lastKey();
                    i = new Long(lastIndex.longValue() + 1);
                } else {
                    i = new Long(0);
                }
                messages.put(i, message);
                positions.put(message.getIdentification(), i);
            }
            // Fired after the lock is released; listeners are called later on the container's
            // thread, not in the putting thread.
            listenerContainer.fireMessageArrived(message);
            return message;
        }

        public String getName() {
            return SortedMapQueue.this.name;
        }
        
    }
    
}
