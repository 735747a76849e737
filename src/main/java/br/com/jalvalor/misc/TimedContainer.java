package br.com.jalvalor.misc;

import strings.StringTable;

import java.util.Hashtable;

/**
 * TimedContainer works just like a java.util.Hashtable but it will
 * automatically expire its elements on the specified interval.
 */
public class TimedContainer extends Thread
{
  private int delay;
  private Queue queue          = new Queue ();
  private Hashtable entries    = new Hashtable ();
  private boolean logging      = false;

  /**
   * Creates a TimedContainer with a default expiry delay of 30
   * seconds.
   */
  public TimedContainer ()
  {
    this (30000);
  }

  /**
   * Same object with all its up and down sides as TimedContainer, but
   * that allows you to set the expire delay.
   *
   * @param timeToRemove The interval for expiring a resource.
   */
  public TimedContainer (int timeToRemove)
  {
    super ();
    this.delay = timeToRemove;
    // A daemon thread, so the endless expiry loop does not keep the JVM alive.
    setDaemon (true);
    start ();
  }

  /**
   * Puts an object in the TimedContainer, using it as both key and value.
   *
   * @param obj The object to put in the TimedContainer.
   */
  public Object put (String obj)
  {
    return (put (obj, obj));
  }

  public synchronized Object put (Object key, Object value)
  {
    Object res = null;

    Object[] data = new Object[3];
    data[0] = key;
    data[1] = value;
    data[2] = new Long (System.currentTimeMillis ());

    res = entries.put (key, data);
    queue.enqueue (data);
    this.notifyAll ();
    if (logging)
      System.out.println (StringTable.lookup(258231) + data[0] + StringTable.lookup(258258));

    if (res != null) {
      res = ((Object[]) res)[1];
    }

    return (res);
  }

  public synchronized Object get (Object key)
  {
    Object res = entries.get (key);

    if (res != null) {
      res = ((Object[]) res)[1];
    }

    return (res);
  }

  public synchronized Object remove (Object key)
  {
    Object res = entries.remove (key);

    if (res != null) {
      res = ((Object[]) res)[1];
    }

    return (res);
  }

  private synchronized Object waitForEntry ()
  {
    while (queue.available () < 1) {
      try {
        wait();
      }
      catch (InterruptedException ie) {
      }
    }

    return (queue.first ());
  }

  private synchronized void remove ()
  {
    Object[] data = (Object[]) queue.dequeue ();
    if (logging) {
      long lifetime = System.currentTimeMillis () - ((Long) data[2]).longValue ();
      System.out.println (StringTable.lookup(258202) + data[0] + StringTable.lookup(258215) + lifetime + StringTable.lookup(258227));
    }
    if (entries.get (data[0]) == data)
      entries.remove (data[0]);
  }

  /**
   * The thread's main loop.
   */
  @Override
  public void run ()
  {
    while (true) {
      Object[] first = (Object[]) waitForEntry ();
      long firstTime = ((Long) first[2]).longValue ();

      long nextRemoveIn = firstTime + delay - System.currentTimeMillis ();
      while (nextRemoveIn > 0) {
        try {
          sleep(nextRemoveIn);
        }
        catch (InterruptedException ie) {
        }
        nextRemoveIn = firstTime + delay - System.currentTimeMillis ();
      }

      remove ();
    }
  }
}
