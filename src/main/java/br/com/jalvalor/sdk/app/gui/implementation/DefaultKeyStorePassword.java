/*
 * Collects title, message and parent window through setters. On getPassword it copies them into
 * static settings of GUIKeyStorePassword and then asks that class for the password. Because those
 * settings are static, all three are set again on every call, so values left by another caller are
 * overwritten.
 */
package br.com.jalvalor.sdk.app.gui.implementation;

import br.com.jalvalor.sdk.app.gui.GUIKeyStorePassword;
import br.com.jalvalor.sdk.app.gui.interfaces.KeyStorePassword;

import java.awt.Window;

public class DefaultKeyStorePassword implements KeyStorePassword {
	private String	title;
	private String	message;
	private Window	parent;
	/**
	 * Starts true, and the one-argument setParent resets it to true.
	 */
	private boolean	returnVisible	= true;

	@Override
	public char[] getPassword() {
		GUIKeyStorePassword.setGUITitle(title);
		GUIKeyStorePassword.setMessage(message);
		GUIKeyStorePassword.setParentComponent(parent, returnVisible);
		// Runs only after the three setters above, so the dialog reads this object's values.
		return GUIKeyStorePassword.recoverPassword();
	}

	@Override
	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public void setParent(final Window parent) {
		this.parent = parent;
		returnVisible = true;
	}

	@Override
	public void setParent(final Window parent, final boolean returnVisible) {
		this.parent = parent;
		this.returnVisible = returnVisible;
	}
}
