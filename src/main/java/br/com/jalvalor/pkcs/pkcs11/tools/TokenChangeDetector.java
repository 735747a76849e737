package br.com.jalvalor.pkcs.pkcs11.tools;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * This class detects token events in slots and dispatch them for all listeners.
 */
public class TokenChangeDetector
{

    /** Category for logging. Uses log4j framework. */
    private final static Category LOG = Category.getInstance(TokenChangeDetector.class.getName());

    /* A method to fire token events. */
    private final TokenEventMethod eventMethod;

    /** Actions to fire for each listener. */
    private final List pendingActions = new LinkedList();

    /** Listeners to token events. */
    private final Set listeners = new HashSet();

    /** The slot that this object listen for token events. */
    private final Slot slot;

    /** Is this slot with a token? */
    private boolean tokenPresent;

    /** The last id seen in this slot. */
    private TokenId lastTokenId;

    /**
     * Constructor.
     */
    public TokenChangeDetector (TokenEventMethod method, Slot slot)
    {
        this.eventMethod = method;
        this.slot = slot;
        // State is read before the listener is registered, so the first notification is compared
        // against the state at construction.
        this.refreshTokenState();
        String name = Thread.currentThread().getName();
        Thread dThread = new Thread(new Runnable()
        {
            public void run()
            {
                TokenChangeDetector.this.dispatchActions();
            }
        }, name + StringTable.get(249103));
        // Daemon so that the dispatcher's endless loop does not keep the JVM alive.
        dThread.setDaemon(true);
        dThread.start();
        method.addListener(new TokenEventMethodListener()
        {
            public void tokenStatusChanged()
            {
                TokenChangeDetector.this.onTokenStatusChanged();
            }
        });

        LOG.info(StringTable.get(249140));
    }

    /**
     * Refresh information about token state.
     */
    private synchronized void refreshTokenState()
    {
        LOG.debug(StringTable.get(248962));
        try
        {
            LOG.debug(StringTable.get(248986) + slot.getSlotInformation());
            tokenPresent = slot.isTokenPresent();
            // lastTokenId is not reset when an exception is thrown, so it can keep a stale id
            // while tokenPresent is false.
            lastTokenId = tokenPresent ? new TokenId(slot) : null;
        }
        catch (CryptokiException e)
        {
            LOG.warn(e.getMessage(), e);
            tokenPresent = false;
        }
        catch (TokenNotPresentException tnpe)
        {
            LOG.warn(tnpe.getMessage(), tnpe);
            tokenPresent = false;
        }
        LOG.debug(StringTable.get(248999));
    }

    /**
     * Handle event on token changes. Fires actions to be dispatched if
     * token status is changed.
     */
    private void onTokenStatusChanged()
    {
        // Old values are copied before the refresh so that the transition can be compared; the
        // read itself is not synchronized.
        boolean oldTokenPresent = tokenPresent;
        TokenId oldTokenId = lastTokenId;
        refreshTokenState();

        LOG.info(StringTable.get(248850) + oldTokenPresent + StringTable.get(135893) + tokenPresent);
        LOG.info(StringTable.get(248865) + oldTokenId + StringTable.get(248874) + lastTokenId);

        if (!oldTokenPresent)
        {
            // Token is inserted
            if (tokenPresent)
            {
                Token token = null;

                try
                {
                    token = slot.getToken();
                }
                catch (Exception e)
                {
                    LOG.warn(StringTable.get(248879), e);
                }

                // Inserted is queued even when getToken failed, so listeners may receive a null
                // token.
                enqueue(new InsertedAction(token));
            }
        }
        else // There was a token in this slot
        {
            LOG.debug(StringTable.get(248916));
            // Token is removed
            if (!tokenPresent)
            {
                enqueue(new RemovedAction(slot));
            }
            else if (!oldTokenId.equals(lastTokenId))
            {
                // Token is replaced
                enqueue(new RemovedAction(slot));

                Token token = null;
                try
                {
                    token = slot.getToken();
                }
                catch (Exception e)
                {
                    LOG.error(StringTable.get(248879), e);
                }
                enqueue(new InsertedAction(token));
            }
        }
    }

    /**
     * Add a listener to receive events about token changes.
     * @param listener to be added.
     */
    public void addListener(TokenChangeListener listener)
    {
        synchronized(listeners)
        {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener of the list of listeners.
     * @param listener to be removed.
     */
    public void removeListener(TokenChangeListener listener)
    {
        synchronized(listeners)
        {
            listeners.remove(listener);
        }
    }

    /** Enqueue an action to be dispatched for listeners. */
    private void enqueue(Action action)
    {
        LOG.info(StringTable.get(248938) + action);
        synchronized(pendingActions)
        {
            pendingActions.add(action);
            // A single dispatcher thread waits, so notify is enough.
            pendingActions.notify();
        }
    }

    /** Dispatch actions for all listeners. */
    private void dispatchActions()
    {
        for (;;)
        {
            Action action = null;
            synchronized(pendingActions)
            {
                // The loop guards against spurious wakeups; an interrupt is ignored and waiting
                // resumes.
                while (pendingActions.size() == 0)
                {
                    try
                    {
                        pendingActions.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Do nothing
                    }
                }

                action = (Action) pendingActions.remove(0);
                LOG.info(StringTable.get(249025) + action);
            }

            TokenChangeListener[] currentListeners = null;
            synchronized(listeners)
            {
                // Listeners are copied under the lock and called outside it, so a listener may add
                // or remove listeners without deadlock.
                currentListeners = new TokenChangeListener[listeners.size()];
                listeners.toArray(currentListeners);
            }
            for (int i = 0; i < currentListeners.length; i++)
            {
                // One failing listener does not stop the others or the dispatcher thread.
                try
                {
                    action.dispatch(currentListeners[i]);
                    LOG.info(StringTable.get(249046) + currentListeners[i]);
                }
                catch (Exception e)
                {
                    LOG.error(StringTable.get(249079), e);
                }
            }
        }
    }

    /** Represents an action to be dispatched for every token listener. */
    abstract private static class Action
    {

        /** Abstract method for dispatching the action for a given listener.*/
        public abstract void dispatch(TokenChangeListener listener);

    }

    /** Representation of the insertion of a token. */
    private static class InsertedAction extends Action
    {

        /** Inserted token - may be null. */
        private final Token token;

        /** Constructor. */
        public InsertedAction(Token token)
        {
            this.token = token;
        }

		/**
		 * Representation of an event of token insertion.
		 */
        public void dispatch(TokenChangeListener listener)
        {
            listener.tokenInserted(token);
        }
    }

    /** Representation of the removal of a token. */
    private static class RemovedAction extends Action
    {

        /** Slot of removed token. */
        private final Slot slot;

        /** Constructor. */
        public RemovedAction(Slot slot)
        {
            this.slot = slot;
        }

        /** Representation of an event of token removal. */
        public void dispatch(TokenChangeListener listener)
        {
            listener.tokenRemoved(slot);
        }
    }



}
