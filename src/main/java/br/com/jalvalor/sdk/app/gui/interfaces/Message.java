/*
 * Contract for showing information and error messages; the error form accepts plain text, an
 * exception, or a title and message with detail lines.
 */
package br.com.jalvalor.sdk.app.gui.interfaces;

public interface Message {
	public void showMessageInfo(String message, String title);

	public void showMessageError(String message, String title);

	public void showMessageError(String title, Exception e);

	public void showMessageError(String title, String message, String[] stack);
}
