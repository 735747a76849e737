/*
 * Keeps a set of listeners for a progress model and gives subclasses one protected method per
 * notification. Each of these methods wraps the matching listener callback in a small event object
 * and passes it to the private fire. Adding, removing and firing all lock the same set, so a
 * registration from another thread waits until a notification round ends. Because listeners are
 * held in a HashSet, one added twice is called once, and the order of calls is not defined.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractProcessProgressModel implements ProcessProgressModel
{
   /**
    * This set is also the lock for every access to it. Listener equality decides what counts as a
    * duplicate on add and which entry remove drops; removing a listener that is not registered
    * does nothing.
    */
   private final Set<ProcessProgressModelListener> listeners = new HashSet<ProcessProgressModelListener>();
   
   @Override
   public void addProcessProgressModelListener(ProcessProgressModelListener listener)
   {
      synchronized (listeners)
      {
         listeners.add(listener);
      }  
   }
   
   @Override
   public void removeProcessProgressModelListener(ProcessProgressModelListener listener)
   {
      synchronized (listeners)
      {
         listeners.remove(listener);
      }
   }

   protected void fireProcessStatusChanged()
   {
      fire(new ProcessStatusChangedEvent());
   }

   protected void fireProcessFinishedOK()
   {
      fire(new ProcessFinishedOKEvent());
   }
   
   protected void fireProcessFinishedWithError()
   {
      fire(new ProcessFinishedWithErrorEvent());
   }
   
   protected void fireProcessAborted()
   {
      fire(new ProcessAbortedEvent());
   }
   
   protected void fireProgressBarModeChanged()
   {
      fire(new ProgressBarModeChangedEvent());
   }
   
   protected void fireProgressBarModelChanged()
   {
      fire(new ProgressBarModeChangedEvent());
   }
   
   /**
    * Each subclass binds one listener callback, so fire loops the same way whatever notification
    * is sent.
    */
   private static abstract class Event
   {
      public abstract void fire(ProcessProgressModelListener listener);
   }
   
   private static class ProcessStatusChangedEvent extends Event
   {
      private ProcessStatusChangedEvent()
      {
         super();
      }
      
      @Override
      public void fire(ProcessProgressModelListener listener)
      {
         listener.processStatusChanged();
      }
   }
   
   private static class ProcessFinishedOKEvent extends Event
   {
      private ProcessFinishedOKEvent()
      {
         super();
      }
      
      @Override
      public void fire(ProcessProgressModelListener listener)
      {
         listener.processFinishedOK();
      }
   }
   
   private static class ProcessFinishedWithErrorEvent extends Event
   {
      private ProcessFinishedWithErrorEvent()
      {
         super();
      }
      
      @Override
      public void fire(ProcessProgressModelListener listener)
      {
         listener.processFinishedWithError();
      }
   }
   
   private static class ProcessAbortedEvent extends Event
   {
      private ProcessAbortedEvent()
      {
         super();
      }
      
      @Override
      public void fire(ProcessProgressModelListener listener)
      {
         listener.processAborted();
      }
   }
   
   private static class ProgressBarModeChangedEvent extends Event
   {
      private ProgressBarModeChangedEvent()
      {
         super();
      }
      
      @Override
      public void fire(ProcessProgressModelListener listener)
      {
         listener.progressBarModeChanged();
      }
   }
   
   /**
    * The loop runs over a copy made under the lock, so a listener that adds or removes listeners
    * from inside its callback changes only the live set. The current round still reaches exactly
    * the listeners present when it began. Callbacks run on the caller's thread with the lock held,
    * and an exception from one listener stops the loop and skips the rest.
    */
   private void fire(Event event)
   {
      synchronized(listeners)
      {
         Iterator<ProcessProgressModelListener> i = new HashSet<ProcessProgressModelListener>(listeners).iterator();
         while (i.hasNext())
         {
            ProcessProgressModelListener listener = i.next();
            event.fire(listener);
         }
      }  
   }
}
