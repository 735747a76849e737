/*
 * Runs a background loop that, while at least one listener is registered, blocks in the library's
 * slot-event wait and then calls every registered listener with the library. The constructor
 * starts the thread itself. The listeners list also serves as the monitor shared by add, remove,
 * the wait loop and notification.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Waits for slot events on a PKCS#11 library in its own thread and passes them to the listeners.
 *
 */
class SlotEventDispatcher implements Runnable {
    private static final Category logger = Category.getInstance(SlotEventDispatcher.class.getName());
    
    private List listeners = new ArrayList();
    private Cryptoki lib;
    
    public SlotEventDispatcher(Cryptoki lib) {
        this.lib = lib;

        String oldName = Thread.currentThread().getName();
        Thread t = new Thread(this, oldName + I.I_2.I(138544));
        // Daemon, so this endless loop never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }
    
    public void addListener(SlotEventListener listener) {
        synchronized (listeners) {        
            listeners.add(listener);
            // Wakes the run loop if it is waiting for its first listener.
            listeners.notify();
        }
    }
    
    public void removeListener(SlotEventListener listener) {
        synchronized (listeners) {        
            listeners.remove(listener);
            listeners.notify();
        }
    }
        
    @Override
    public void run() {
        // The listener lock is released while waiting for the next slot event.
        
        while (true) {
            synchronized (listeners) {
                while (listeners.size() == 0) {
                    try {
                        listeners.wait();
                    }
                    catch (InterruptedException e) {
                        // ignore and keep waiting
                    }
                }
            }
                
            logger.info(I.I_2.I(138526));
            // Blocks outside the lock until the library reports a slot event; the result is not
            // examined.
            lib.getFunctions().waitForSlotEvent(true);
                
            notifyListeners();
        }
    }

    private void notifyListeners() {
        synchronized (listeners) {       
            // Iterates a copy, so a listener that adds or removes listeners from inside its
            // callback, which the reentrant monitor allows, does not break the iteration.
            for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext(); ) {
                SlotEventListener listener = (SlotEventListener) i.next();
                // A listener that throws is skipped, so the rest are still called and the thread
                // keeps running.
                try {
                    listener.slotEventHappened(lib);
                }
                catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
