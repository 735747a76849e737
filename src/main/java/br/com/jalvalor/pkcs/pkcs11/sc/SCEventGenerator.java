/*
 * Polls one reader once a second on a daemon thread and tells each registered SCCryptokiListener
 * whether a card is present. getGenerator keeps one generator per terminal name in a static map,
 * so every SCCryptoki for the same reader shares one thread and one listener set. Listeners are
 * called on every tick with the current status, whether or not it changed.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class SCEventGenerator {
    
    
    private static final Category logger = Category.getInstance(SCEventGenerator.class.getName());
    
    
    
    /**
     * Guarded by its own monitor, which addListener, removeListener and notifyListeners all take.
     */
    private final Set listeners = new HashSet();
    
    private SCTerminalInfo terminalInfo;
    
    /**
     * Keyed by terminal name, so a later SCTerminalInfo with the same name gets the generator
     * built from the first one.
     */
    private static HashMap generators = new HashMap();
    
    public static SCEventGenerator getGenerator(SCTerminalInfo terminalInfo) {
        if(!generators.containsKey(terminalInfo.getTerminalName())) {
            generators.put(terminalInfo.getTerminalName(),
                           new SCEventGenerator(terminalInfo));
        }
        return (SCEventGenerator) generators.get(terminalInfo.getTerminalName());
    }
    
    
    /**
     * The thread is named after the creating thread plus a fixed suffix and loops forever. It is a
     * daemon, so it does not keep the JVM running. Interrupted sleeps are ignored, and errors from
     * notifyListeners are logged without ending the loop.
     */
    private SCEventGenerator(SCTerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
        String threadName = Thread.currentThread().getName();
        
        Thread daemon = new Thread(new Runnable() {
            public void run() {
                while(true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    try {
                        notifyListeners();
                    } catch (Exception e) {
                        logger.warn(StringTable.lookup(248747), e);
                    }
                }
            }
        }, threadName + StringTable.lookup(248797));
        
        daemon.setDaemon(true);
        daemon.start();
        
        logger.info(StringTable.lookup(248822));        
    }
    
    

    public void addListener(SCCryptokiListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(SCCryptokiListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }
    
    /**
     * The presence check runs while the listener lock is held, so add and remove wait for the
     * PC/SC query to finish. Looping over a copy lets a listener add or remove listeners from its
     * callback. Each listener's exception is logged and does not stop the others.
     */
    private void notifyListeners() throws CryptokiException {
        logger.info(StringTable.lookup(248765));
        synchronized (listeners) {
            boolean status = terminalInfo.isTokenPresent();
            Iterator iterator = new HashSet(listeners).iterator();
            while (iterator.hasNext()) {
                try {
                    SCCryptokiListener listener = (SCCryptokiListener) iterator.next();
                    listener.statusChanged(status);
                } catch (Exception e) {
                    logger.error(StringTable.lookup(248772), e);
                }
            }
        }
    }    
}
