/*
 * Holds the state of one running process for a progress view: its name, status text, whether it
 * may be cancelled, an optional progress bar mode and range model, and how it ended. The worker
 * reports through setStatusDescription, finishedOK, exceptionOcurred or the bar setters, while the
 * view reads the getters and may call cancelProcess. Most methods synchronize on the instance and
 * fire their notification while still holding that lock. The finished flag makes the three ending
 * calls a one-shot switch: the first of finishedOK, exceptionOcurred or cancelProcess wins, and
 * later ones do nothing.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

import javax.swing.BoundedRangeModel;

public class DefaultProcessProgressModel extends AbstractProcessProgressModel
{
   /**
    * This flag is set only by cancelProcess; together with exception it decides
    * getProcessFinishStatus.
    */
   private boolean canceled;
   
   private boolean finished;
   
   private String processName;

   private String statusDescription;
   
   private Exception exception;
   
   /**
    * This value is fixed at construction; when it is false, every progress bar getter and setter
    * throws, so callers check hasProgressBar first.
    */
   private boolean hasProgressBar;
   
   private boolean cancelProcessAllowed;
   
   private int progressBarMode;
   
   private BoundedRangeModel progressBarModel;
   
   public DefaultProcessProgressModel(String processName, String statusDescription, boolean cancelProcessAllowed, boolean hasProgressBar, 
         int progressBarMode, BoundedRangeModel progressBarModel)
   {
      this.processName = processName;
      this.statusDescription = statusDescription;
      this.cancelProcessAllowed = cancelProcessAllowed;
      this.hasProgressBar = hasProgressBar;
      this.progressBarMode = progressBarMode;
      this.progressBarModel = progressBarModel;
   }
   
   public boolean cancelProcessAllowed() 
   {
      return cancelProcessAllowed;
   }

   public boolean hasProgressBar() 
   {
      return hasProgressBar;
   }

   public synchronized int getProgressBarMode() 
   {
      if (!hasProgressBar)
      {
         throw new RuntimeException("No progress bar present.");
      }
      
      return progressBarMode;
   }
   
   public synchronized void setProgressBarMode(int progressBarMode)
   {
      if (!hasProgressBar)
      {
         throw new RuntimeException("No progress bar present.");
      }
      this.progressBarMode = progressBarMode;
      
      fireProgressBarModeChanged();
   }

   public synchronized BoundedRangeModel getProgressBarModel() 
   {
      if (!hasProgressBar)
      {
         throw new RuntimeException("No progress bar present.");
      }

      return progressBarModel;
   }
   
   public synchronized void setProgressBarModel(BoundedRangeModel progressBarModel)
   {
      if (!hasProgressBar)
      {
         throw new RuntimeException("No progress bar present.");
      }
      // The range model may be swapped only in DETERMINATE_MODE, so a caller leaving indeterminate
      // mode must call setProgressBarMode first.
      if (this.progressBarMode == INDETERMINATE_MODE)
      {
         throw new RuntimeException("The model can be set only on the" + 
            "determinate mode.");
      }
      this.progressBarModel = progressBarModel;
      
      fireProgressBarModelChanged();
   }

   public void setProcessName(String processName)
   {
      this.processName = processName;
   }

   public String getProcessName()
   {
      return processName;
   }

   public synchronized String getStatusDescription()
   {
      return statusDescription;
   }
   
   public synchronized boolean isProcessFinished()
   {
      return finished;
   }
   
   public synchronized void cancelProcess()
   {
      // The permission check comes before the finished check, so on a model that forbids
      // cancelling this throws even after the process has ended.
      if (!cancelProcessAllowed)
      {
         throw new RuntimeException("Cancelling the process is not allowed.");
      }
      if(!finished)
      {
         canceled = true;
         finished = true;
         fireProcessAborted();
      }
   }

   public synchronized int getProcessFinishStatus()
   {
      // Only the first ending call records anything, so at most one of exception and canceled is
      // set. Since finished is not read here, a process that is still running reports FINISHED_OK;
      // read this only after isProcessFinished returns true.
      return exception != null ? FINISHED_ERROR : (canceled ? FINISHED_CANCELED : FINISHED_OK);
   }
   
   public synchronized Exception getFailureException()
   {
      return exception;
   }
   
   public synchronized void exceptionOcurred(Exception exception) 
   {
      // Example: after cancelProcess has run, a later exceptionOcurred is ignored, so the status
      // stays FINISHED_CANCELED and getFailureException returns null.
      if(!finished)
      {
         this.exception = exception;
         finished = true;
         fireProcessFinishedWithError();
      }
   }
   
   public synchronized void finishedOK() 
   {
      if(!finished)
      {
         finished = true;
         fireProcessFinishedOK();
      }
   }

   public synchronized void setStatusDescription(String statusDescription)
   {
      // Once the process has finished, status updates are dropped without firing, so the last text
      // before the end stays.
      if(!finished)
      {
         this.statusDescription = statusDescription;
         fireProcessStatusChanged();
      }
   }
   
   
}
