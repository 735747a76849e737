/*
 * Single callback the progress view sends when the user asks to cancel, by button or by closing
 * the window.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

public interface ProcessProgressViewListener
{
   void cancelOptionSelected();
}
