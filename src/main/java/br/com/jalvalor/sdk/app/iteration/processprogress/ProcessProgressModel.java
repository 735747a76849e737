/*
 * Read-only contract a progress view uses to show a process and learn how it ended, with constants
 * for the finish status and the progress bar mode. Changes are pushed to registered
 * ProcessProgressModelListener instances.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

import javax.swing.BoundedRangeModel;

public interface ProcessProgressModel
{
   int FINISHED_OK = 0;

   int FINISHED_ERROR = 1;
   
   
   int FINISHED_CANCELED = 2;
   
   int DETERMINATE_MODE = 1;

   int INDETERMINATE_MODE = 2;

   String getProcessName();
   
   String getStatusDescription();
   
   boolean isProcessFinished();

   void cancelProcess();
   
   int getProcessFinishStatus();
   
   Exception getFailureException();
   
   boolean cancelProcessAllowed();
   
   boolean hasProgressBar();
   
   int getProgressBarMode();
   
   BoundedRangeModel getProgressBarModel();
   
   void addProcessProgressModelListener(ProcessProgressModelListener listener);
   
   void removeProcessProgressModelListener(ProcessProgressModelListener listener);
   
}
