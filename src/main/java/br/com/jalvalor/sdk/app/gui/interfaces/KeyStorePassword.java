package br.com.jalvalor.sdk.app.gui.interfaces;

import java.awt.Window;

/**
 * Dialog settings are set through the setters and used when getPassword is called. The password
 * comes back as a char array so the caller can overwrite it after use.
 */
public interface KeyStorePassword {
	/**
	 * This method as the function to return the user password using the GUI in
	 * order to get it.
	 * 
	 * @return An char array with the password typed by the user.
	 */
	public char[] getPassword();

	/**
	 * Sets the Title that will be displayed on the dialog (Modal JDialog) that
	 * is going to be presented to the user in order to insert the password.
	 * 
	 * @param title
	 *            The dialog title.
	 */
	public void setTitle(String title);

	/**
	 * Sets the message that will be displayed on the dialog (Modal JDialog)
	 * that is going to be presented to the user in order to describe in the
	 * password field.
	 * 
	 * @param message
	 *            The message to be displayed.
	 */
	public void setMessage(String message);

	/**
	 * Sets the parent component of the JDialog. Defaults the
	 * <code>returnVisible</code> flag to <code>true</code>.
	 * 
	 * @param parent
	 *            Parent Component.
	 */
	public void setParent(Window parent);

	/**
	 * Sets the parent component of the JDialog.
	 * 
	 * @param parent
	 *            Parent Component.
	 * @param returnVisible
	 *            Return-visible flag handed to the dialog together with the
	 *            parent component.
	 */
	public void setParent(Window parent, boolean returnVisible);
}
