/*
 * Keeps the messages of one named queue in an in-memory list that a write end and a read end
 * share, both inner classes locking on that same list. Putting a message appends it at the tail,
 * records its put time with Check, then fires an arrived event to the read-end listeners. Reading
 * looks at the head, an index, a matching identification or a snapshot of everything, and never
 * removes anything. Only the release methods remove a message, and they fire a released event.
 * Once the read end is closed, every read, iterator and release call throws
 * ClosedReadEndException, while counting, listener registration and puts keep working.
 */
package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This is a simple memory based queue of messages implementation supporting
 * synchronous readers operations.
 *
 */
public class ArrayListQueue implements Queue {
    /**
     * This class-wide logger traces the iterator, release, count and listener calls of all queues.
     * The per-queue logger handles every other message.
     */
    private static final Category classLogger = Category.getInstance(ArrayListQueue.class.getName());
    ///
    /// Members
    ///
    private final Category logger;
    private String name;
    /**
     * This is the one list both ends share and lock on. Index 0 is the head and puts append at the
     * end, so reads and releases see messages in put order.
     */
    private ArrayList messages = new ArrayList();
    /**
     * The read end and write end are each created once per queue, so the getters always hand out
     * the same two objects.
     */
    private ReadEnd readEnd;
    private WriteEnd writeEnd;
    /**
     * The list of readend listeners.
     *
     * @see QueueReadEndListener
     */
    private QueueReadEndListenerContainer readEndListeners;
    ///
    /// Construction/Initialization methods.
    ///
    /**
     * Initializes this in-memory queue with the name given.
     *
     * @param name the queue unique name.
     */
    public ArrayListQueue(String name) {
        // A null name is rejected because it feeds the logger category and is returned by all
        // three getName methods.
        Debug.checkParam(name != null, StringTable.get(22281));
        this.name = name;
        // The category is a fixed prefix followed by the queue name, so logging can be tuned per
        // queue.
        logger = Category.getInstance(StringTable.get(189651) + name);
        readEnd = new ReadEnd();
        // The listener container is given the read end, so the read end must be built before this
        // line.
        readEndListeners = new QueueReadEndListenerContainer(readEnd);
        writeEnd = new WriteEnd();
    }
    ///
    /// Implementation of Queue interface.
    ///
    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }
    /**
     * {@inheritDoc}
     */
    public QueueReadEnd getQueueReadEnd() {
        return readEnd;
    }
    /**
     * {@inheritDoc}
     */
    public QueueWriteEnd getQueueWriteEnd() {
        return writeEnd;
    }
    ///
    /// QueueWriteEnd implementation.
    ///
    /**
     * The write end of this queue.
     */
    protected class WriteEnd implements QueueWriteEnd {
        /**
         * {@inheritDoc}
         */
        public QueueMessage putMessage(QueueMessage m) {
            if (logger.isDebugEnabled())
                logger.debug(StringTable.get(190327) + m);
            // The append and the put-time record both happen while the list lock is held.
            synchronized (messages) {
                messages.add(m);
                logger.debug(StringTable.get(190345));
                // Add the time this message was put in this queue to the
                // message delay check data.
                Check.getInstance().queuePut(m.getIdentification());
            }
            logger.debug(StringTable.get(190367));

            // fire the new message arrived event.
            readEndListeners.fireMessageArrived(m);
            logger.debug(StringTable.get(190387));
            return m;
        }
        /**
         * {@inheritDoc}
         */
        public String getName() {
            return name;
        }
    }
    ///
    /// QueueReadEnd implementation.
    ///
    /**
     * The read end of this queue.
     */
    protected class ReadEnd implements QueueReadEnd {
        /**
         * Only close() sets this flag, and nothing sets it back, so a closed read end stays
         * closed.
         */
        private boolean closed = false;
        /**
         * {@inheritDoc}
         * 
         * This implementation leaves the message in the queue.
         */
        public QueueMessage readMessage() throws ClosedReadEndException {
            if (closed) {
                throw new ClosedReadEndException(this);
            }
            synchronized (messages) {
                // An empty queue yields null instead of an exception, so callers must test for
                // null.
                if (messages.size() == 0)
                    return null;
                QueueMessage m = (QueueMessage) messages.get(0);
                if (logger.isDebugEnabled())
                    logger.debug(name + StringTable.get(190295) + m);
                return m;
            }
        }
        public QueueMessage readMessage(int index)
                throws ClosedReadEndException {
            if (closed) {
                throw new ClosedReadEndException(this);
            }
            synchronized (messages) {
                if (messages.size() == 0)
                    return null;
                // The index is zero-based from the head. On a non-empty list, ArrayList.get throws
                // IndexOutOfBoundsException for any index outside 0..size-1.
                QueueMessage m = (QueueMessage) messages.get(index);
                if (logger.isDebugEnabled())
                    logger.debug(name + StringTable.get(190295) + m);
                return m;
            }
        }
        /**
         * {@inheritDoc}
         * 
         * This implementation leaves all messages in the queue.
         */
        public QueueMessage[] readAllMessages()
                throws ClosedReadEndException {
            if (closed) {
                throw new ClosedReadEndException(this);
            }
            logger.debug(StringTable.get(190240));

            synchronized (messages) {
                // The array is sized while the lock is held, so toArray fills it exactly. For
                // example, three queued messages give a length-3 array with the head at 0, and an
                // empty queue gives a zero-length array.
                QueueMessage[] ms = new QueueMessage[messages.size()];
                messages.toArray(ms);

                if (logger.isDebugEnabled()) {
                    StringBuffer sb = new StringBuffer(10000);
                    for (int i = 0; i < ms.length; i++)
                        sb.append(ms[i].toString() + StringTable.get(2032));

                    logger.debug(
                            name + StringTable.get(190258) + sb);
                }

                return ms;
            }
        }
        /**
         * {@inheritDoc}
         * 
         * This implementation leaves the message in the queue.
         */
        public QueueMessage readMessage(QueueMessageIdentification id)
                throws ClosedReadEndException {
            if (closed) {
                logger.debug(
                        StringTable.get(190201) + id + StringTable.get(190118));
                throw new ClosedReadEndException(this);
            }
            Debug.checkParam(id != null, StringTable.get(188892));
            synchronized (messages) {
                // This is a linear scan from the head, and the first message whose identification
                // equals id is returned. If none matches, the lock is dropped and null is
                // returned.
                Iterator it = messages.iterator();
                while (it.hasNext()) {
                    QueueMessage m = (QueueMessage) it.next();
                    if (m.getIdentification().equals(id)) {
                        logger.debug(StringTable.get(190214) + id
                                + StringTable.get(190230));
                        return m;
                    }
                }
            }
            logger.debug(StringTable.get(190214) + id + StringTable.get(190234));
            return null;
        }
        /**
         * {@inheritDoc}
         */
        public Iterator iterator() throws ClosedReadEndException {
            if (closed) {
                throw new ClosedReadEndException(this);
            }
            if (classLogger.isDebugEnabled())
                classLogger.debug(name + StringTable.get(190177));
            // The iterator walks a copy taken under the lock, so a concurrent put or release does
            // not affect it.
            synchronized (messages) {
                return new ArrayList(messages).iterator();
            }
        }
        /**
         * {@inheritDoc}
         */
        public void releaseMessage() throws ClosedReadEndException {
            if (closed) {
                throw new ClosedReadEndException(this);
            }
            if (classLogger.isDebugEnabled())
                classLogger.debug(name + StringTable.get(190145));
            QueueMessage m = null;
            // Removal happens under the lock. The released event fires afterwards with the removed
            // message. An empty queue returns without firing anything.
            synchronized (messages) {
                if (messages.size() == 0)
                    return;
                else
                    m = (QueueMessage) messages.remove(0);
            }
            readEndListeners.fireMessageReleased(m);
        }
        /**
         * {@inheritDoc}
         */
        public boolean releaseMessage(QueueMessageIdentification id) throws ClosedReadEndException {
            if (classLogger.isDebugEnabled())
                classLogger.debug(name + StringTable.get(190069)
                        + id + StringTable.get(190093));

            logger.debug(StringTable.get(190102) + id + StringTable.get(33));
            // Here the null check comes before the closed test. A null id therefore fails the
            // parameter check even on a closed read end.
            Debug.checkParam(id != null, StringTable.get(188892));
            if (closed) {
                logger.debug(StringTable.get(190102) + id
                        + StringTable.get(190118));
                throw new ClosedReadEndException(this);
            }
            synchronized (messages) {
                if (messages.size() == 0)
                    return false;

                QueueMessage m = null;
                // The cached size stays valid because the loop returns right after its one removal
                // and never reads the shrunken list.
                int messages_size = messages.size();
                for (int i = 0; i < messages_size; i++) {
                    m = (QueueMessage) messages.get(i);
                    if (m.getIdentification().equals(id)) {
                        messages.remove(i);
                        // Unlike releaseMessage(), this fires the released event while the list
                        // lock is still held, so listeners run inside the lock.
                        readEndListeners.fireMessageReleased(m);
                        return true;
                    }
                }
                return false;
            }
        }
        /**
         * {@inheritDoc}
         */
        public int getNumQueuedMessages() {
            if (classLogger.isDebugEnabled())
                classLogger.debug(name + StringTable.get(190031));
            // This method does not test the closed flag, so the count is still available after
            // close().
            synchronized (messages) {
                return messages.size();
            }
        }
        /**
         * {@inheritDoc}
         */
        public void registerQueueReadEndListener(QueueReadEndListener l) {
            if (classLogger.isDebugEnabled()) {
                classLogger.debug(name + StringTable.get(189987));
                classLogger.debug(StringTable.get(189953) + l.getClass().getName() + StringTable.get(189970) + l.toString());
            }
            Debug.checkParam(l != null, StringTable.get(112254));
            // The container holds the listeners that receive the arrived, released and closed
            // events.
            readEndListeners.addListener(l);
        }
        /**
         * {@inheritDoc}
         */
        public void unregisterQueueReadEndListener(QueueReadEndListener l) {
            if (classLogger.isDebugEnabled()) {
                classLogger.debug(name + StringTable.get(189907));
                classLogger.debug(StringTable.get(189953) + l.getClass().getName() + StringTable.get(189970) + l.toString());
            }
            Debug.checkParam(l != null, StringTable.get(112254));
            readEndListeners.removeListener(l);
        }
        /**
         * {@inheritDoc}
         */
        public String getName() {
            return name;
        }
        /**
         * {@inheritDoc}
         */
        public void close() {
            // A second close() returns here, so listeners get the closed event only once.
            if (closed) {
                // already closed.
                return;
            }
            closed = true;
            // The flag is set before the event fires, so any listener calling a read method gets
            // ClosedReadEndException.
            readEndListeners.fireReadEndClosed();
        }
        /**
         * {@inheritDoc}
         */
        public boolean isClosed() {
            return closed;
        }
    }
}
