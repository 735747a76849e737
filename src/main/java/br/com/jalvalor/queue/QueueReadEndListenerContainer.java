package br.com.jalvalor.queue;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Helper class for objects implementing the QueueRead interface to keep track
 * of the listeners to that queue. This class provides methods to manage the
 * set of listeners and notify them of the events.
 *
 * This implementation keeps the notifications in a list of messages which are
 * dispatched in a separate thread.
 */
public class QueueReadEndListenerContainer {

    private static final Category log = Category.getInstance(QueueReadEndListenerContainer.class.getName());

    private Set listeners = new HashSet();

    private QueueReadEnd readEnd;
    
    private LinkedList notifications = new LinkedList();

    private Thread notifyThread;
    
    /**
     * Create a listener container for a given queue read end.
     *  
     * @param readEnd the read end the listeners register with
     */
    public QueueReadEndListenerContainer(QueueReadEnd readEnd) {
        Debug.checkParam(readEnd != null, StringTable.get(189695));
        this.readEnd = readEnd;
        // One daemon thread per container dispatches events in arrival order, so listeners run
        // outside the caller's locks.
        this.notifyThread = new NotifyThread();
        String name = Thread.currentThread().getName();
        notifyThread.setName(name + StringTable.get(189718) + readEnd.getName());
        notifyThread.setDaemon(true);
        notifyThread.start();
    }

    /**
     * Add a listener to the container.
     * 
     * @param listener the listener to add
     */
    public void addListener(QueueReadEndListener listener) {
        Debug.checkParam(listener != null, StringTable.get(112254));
        synchronized (listeners) {
            listeners.add(listener);
            // Wakes the dispatcher if it is waiting for the first listener.
            listeners.notifyAll();
            log.debug(StringTable.get(189678) + listener);
        }
    }

    /**
     * Remove a listener from the listener container.
     * 
     * @param listener the listener to remove
     */
    public void removeListener(QueueReadEndListener listener) {
        Debug.checkParam(listener != null, StringTable.get(112254));
        synchronized (listeners) {
            listeners.remove(listener);
            log.debug(StringTable.get(189659) + listener);
        }
    }

    /**
     * Notify listeners of message arrival.
     *
     * The notification is queued and dispatched by the notify thread. There is
     * no limit to the number of notifications that can be queued.
     * 
     * @param message message
     */
    public void fireMessageArrived(QueueMessage message) {
        Debug.checkParam(message != null, StringTable.get(175013));
        synchronized (notifications) {
            notifications.add(new Notification(Notification.MESSAGE_ARRIVED, message));
            // Only one thread waits on this list, so notify is enough.
            notifications.notify();
        }
    }

    /**
     * Notify listeners of message release.
     * 
     * @param message message
     */
    public void fireMessageReleased(QueueMessage message) {
        Debug.checkParam(message != null, StringTable.get(175013));
        synchronized (notifications) {
            notifications.add(new Notification(Notification.MESSAGE_RELEASED, message));
            notifications.notify();
        }
    }

    /**
     * Notify listeners of closing read end.
     */
    public void fireReadEndClosed() {
        synchronized (notifications) {
            notifications.add(new Notification(Notification.READ_END_CLOSED, null));
            notifications.notify();
        }
    }

    private static class Notification {
        
        public static final int MESSAGE_ARRIVED = 0;

        public static final int MESSAGE_RELEASED = 1;

        public static final int READ_END_CLOSED = 2;

        private int type;

        private QueueMessage message;

        public Notification(int type, QueueMessage message) {
            this.type = type;
            this.message = message; 
        }
        
        public int getType() {
            return type;
        }
        
        public QueueMessage getMessage() {
            return message;
        }
        
        public String toString() {
            return StringTable.get(189887) + type; 
        }
    }
    
    protected class NotifyThread extends Thread {
        
        public NotifyThread() {
            super(StringTable.get(189873) + readEnd.getName() + StringTable.get(33));
            setDaemon(true);
        }
        
        private void dispatchNotifications() {
            for (;;) {
                Notification notification;
                synchronized (notifications) {
                    // Loop guards against spurious wakeups.
                    while (notifications.size() == 0) {
                        try {
                            notifications.wait();
                        } catch (InterruptedException ie) {
                            // nothing to do if interrupted
                        }
                    }
                    // Peeked, not removed, so a listener registered during the wait below still
                    // receives it.
                    notification = (Notification) notifications.getFirst();
                }
                QueueReadEndListener[] listenerArray;
                synchronized (listeners) {
                    // wait once for a listener to be added
                    if ((listeners.size() == 0)
                            && (notification.getType() != Notification.READ_END_CLOSED)) {
                        try {
                            listeners.wait();
                        } catch (InterruptedException e) {
                            // nothing to do if interrupted
                        }
                    }
                    listenerArray = new QueueReadEndListener[listeners.size()];
                    listeners.toArray(listenerArray);
                }
                if (log.isDebugEnabled()) {
                    log.debug(StringTable.get(189785) + notification); 
                    log.debug(StringTable.get(189801) + listenerArray.length); 
                }
                // The removed head is the one peeked above, since only this thread removes
                // entries.
                synchronized (notifications) {
                    notification = (Notification) notifications.removeFirst();
                }
                for (int i = 0; i < listenerArray.length; i++) { 
                    QueueReadEndListener l = listenerArray[i];
                    switch (notification.getType()) {
                    case Notification.MESSAGE_ARRIVED:
                        if (log.isDebugEnabled()) {
                            log.debug(StringTable.get(189833) + l.getClass().getName()); 
                            log.debug(StringTable.get(189854) + notification.getMessage()); 
                        }
                        l.messageArrived(readEnd, notification.getMessage());
                        break;
                    case Notification.MESSAGE_RELEASED:
                        l.messageReleased(readEnd, notification.getMessage());
                        break;
                    case Notification.READ_END_CLOSED:
                        l.readEndClosed(readEnd);
                        break;
                    }
                }
                // No further notifications are dispatched after a close.
                if (notification.getType() == Notification.READ_END_CLOSED) {
                    break; // stop thread that dispatches messages after read end has been closed
                }
            }
        }
        
        public void run() {
            dispatchNotifications();
            log.debug(StringTable.get(189744));
        }
        
    };

}
