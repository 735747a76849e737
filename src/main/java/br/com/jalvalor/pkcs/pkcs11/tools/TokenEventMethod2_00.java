/*
 * Polls on a fixed timer and tells every registered listener that token status may have changed;
 * it never inspects a slot itself, so receivers such as TokenChangeDetector work out what changed.
 * The constructor starts a thread that sleeps, then calls notifyListeners, forever. Listeners join
 * and leave through addListener and removeListener, which share the set's lock with each
 * notification round.
 */
package br.com.jalvalor.pkcs.pkcs11.tools;

import strings.StringTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class TokenEventMethod2_00 implements TokenEventMethod
{

    /** Category for logging. Uses log4j framework. */
    private final static Category LOG = Category.getInstance(TokenEventMethod2_00.class.getName());

    /** Listeners to this event method. */
    private final Set listeners = new HashSet();

    /** Constructor. */
    public TokenEventMethod2_00 (int poolInterval)
    {
        String name = Thread.currentThread().getName();
        Thread dThread = new Thread(new Runnable()
        {
            public void run()
            {
                for (;;)
                {
                    try
                    {
                        // Thread.sleep takes milliseconds, so poolInterval is the gap between
                        // rounds; an interrupt only cuts the current wait short and the loop goes
                        // on.
                        Thread.sleep(poolInterval);
                    }
                    catch (InterruptedException e)
                    {
                        // Do nothing
                    }

                    try
                    {
                        TokenEventMethod2_00.this.notifyListeners();
                    }
                    catch (Exception e)
                    {
                        // Exceptions from a round are logged here so the polling thread survives
                        // and tries again next interval.
                        LOG.warn(StringTable.get(248747), e);
                    }
                }
            }
        }, name + StringTable.get(248797));
        // As a daemon, this thread does not keep the JVM running once the other threads end.
        dThread.setDaemon(true);
        dThread.start();
        LOG.info(StringTable.get(248822));
    }

    /**
     * @see br.com.jalvalor.pkcs.pkcs11.tools.TokenEventMethod#addListener(br.com.jalvalor.pkcs.pkcs11.tools.TokenEventMethodListener)
     */
    public void addListener(TokenEventMethodListener listener)
    {
        synchronized(listeners)
        {
            listeners.add(listener);
        }
    }

    /**
     * @see br.com.jalvalor.pkcs.pkcs11.tools.TokenEventMethod#removeListener(br.com.jalvalor.pkcs.pkcs11.tools.TokenEventMethodListener)
     */
    public void removeListener(TokenEventMethodListener listener)
    {
        synchronized(listeners)
        {
            listeners.remove(listener);
        }
    }

    /** Warns listeners that token status changed */
    private void notifyListeners()
    {
        LOG.info(StringTable.get(248765));
        synchronized(listeners)
        {
            // Iterating a copy lets a listener change the set from this same thread during its
            // callback without a ConcurrentModificationException; other threads calling
            // addListener or removeListener wait until the round ends, because the lock is still
            // held.
            for (Iterator i = new HashSet(listeners).iterator(); i.hasNext();)
            {
                try
                {
                    ((TokenEventMethodListener)i.next()).tokenStatusChanged();
                }
                catch (Exception e)
                {
                    // Catching per listener means one failing listener does not stop the rest from
                    // being told.
                    LOG.error(StringTable.get(248772),e);
                }
            }
        }
    }

}
