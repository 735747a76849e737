/*
 * Callbacks a progress model sends when its status text, ending or progress bar changes.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

public interface ProcessProgressModelListener
{
   void processStatusChanged();
   
   void processFinishedOK();

   void processFinishedWithError();

   void processAborted();

   void progressBarModeChanged();
}
