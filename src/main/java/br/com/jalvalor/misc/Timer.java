package br.com.jalvalor.misc;

import strings.StringTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A simple timer class that, on a daemon thread, repeatedly fires
 * ActionEvents to its registered listeners after each delay period.
 */
public class Timer implements Runnable
{
  private final int pollInterval = 1 * 1000;

  // Running States
  private final int STOPPED = 0;
  private final int RUNNING = 1;

  // Possible values: STOPPED or RUNNING
  private byte state = STOPPED;

  // Attributes
  private Vector listeners;
  private boolean running;
  private boolean notStarted;
  private long delay = 0;
  private Thread thread;
  private long lastTime;
  private String alias;

  /**
   * Constructs a Timer and sets its delay to 0. A timer with a 0 delay
   * is not started by start().
   */
  public Timer ()
  {
    this (0);
  }

  /*
   * Constructs a Timer that sleeps for the specified value then fires out a
   * notification to all ActionListeners.
   */
  public Timer (int millis)
  {
    super ();
    this.delay = millis;
    running = true;
    notStarted = true;
    listeners = new Vector ();
    state = STOPPED;

    thread = new Thread (this);
    thread.setDaemon (true);
  }

  /**
   * Gets the delay value as a long primitive.
   *
   * @return long - the size of the delay
   */
  public long getDelay ()
  {
    return this.delay;
  }

  /**
   * Sets the repeat delay of the Timer to the argued millis. Values that
   * are not positive are ignored.
   *
   * @param millis - long in milliseconds
   */

  public void setDelay (long millis)
  {
    this.delay = (millis > 0) ? millis : delay;
  }

  /**
   * Implementing the run method on Runnable interface.
   */
  @Override
  public void run ()
  {
    Thread.currentThread ().setName((StringTable.lookup(197685)) + (alias != null ? StringTable.lookup(1880) + alias : ""));
    long remaining;
    while (running) {

      try {
        if (state == STOPPED) {
          Thread.sleep (pollInterval);
        }
      }
      catch (InterruptedException e) {
        Thread.interrupted ();
      }
      if (state == RUNNING) {
        try {

          remaining = delay;

          do {
            lastTime = System.currentTimeMillis ();

            Thread.sleep (remaining);
            // sleep() may return before the whole interval has elapsed
            long interval = System.currentTimeMillis () - lastTime;
            if (interval >= remaining) {
              fireActionPerformed ();
              break;
            }
            else {
              remaining -= interval;
            }
          }
          while (true);
        }
        catch (InterruptedException e1) {
          Thread.interrupted ();
        }
      }
    }
  }

  /**
   * Starts or restarts the timer.
   */
  public synchronized void start ()
  {
    if (notStarted) {
      // see if this is being started with a 0 delay; the thread is then started by a later start
      if (delay != 0) {
        notStarted = false;
        state = RUNNING;
        thread.start ();
      }
    }
    else if (state == STOPPED && delay != 0) {
      state = RUNNING;
      thread.interrupt ();
    }
  }

  /**
   * Stops the timer.
   */
  public synchronized void stop ()
  {
    if (state == RUNNING) {
      state = STOPPED;
      thread.interrupt ();
    }
  }

  /**
   * Destroys the Timer by setting the running flag to false.
   */
  public synchronized void destroy ()
  {
    running = false;
  }

  /**
   * Register an ActionListener to be notified of ActionEvents.
   *
   * @param l The ActionListener.
   */
  public synchronized void addActionListener (ActionListener l)
  {
    listeners.addElement (l);
  }

  /**
   * Deletes an ActionListener from the registered listeners.
   *
   * @param anActionListener The ActionListener.
   */
  public synchronized void removeActionListener (ActionListener anActionListener)
  {
    listeners.removeElement (anActionListener);
  }

  // #############################################
  // Private
  // #############################################

  /*
   * Notify any registered ActionListeners of the ActionEvent.
   */
  private void fireActionPerformed ()
  {
    ActionEvent e = null;
    for (int i = 0; i < listeners.size (); i++) {
      ((ActionListener) listeners.elementAt (i)).actionPerformed
        (new ActionEvent (this, 1,
                          StringTable.lookup(197691) + delay + StringTable.lookup(197704)));
    }
  }

  /**
   * Get the alias of the timer.
   */
  final public String getAlias ()
  {
    return this.alias;
  }

  /**
   * Appends an alias to Timer's instance name.
   */
  final public void setAlias (String alias)
  {
    this.alias = alias;
  }

}
