/*
 * Opens the configuration window and reports on it, and hands out the shared ConfigurationManager
 * instance. showGUIConfiguration must run before isVisible, because the gui field is only assigned
 * there.
 */
package br.com.jalvalor.sdk.app.gui.implementation;

import br.com.jalvalor.sdk.app.gui.config.GUIConfiguration;
import br.com.jalvalor.sdk.app.gui.interfaces.AppletConfiguration;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.param.Parameters;

public class DefaultAppletConfiguration implements AppletConfiguration {
	/**
	 * Window from the most recent showGUIConfiguration call; each call replaces it.
	 */
	private GUIConfiguration			gui;

	@Override
	public ConfigurationManager getConfig() {
		return ConfigurationManager.getInstance();
	}

	@Override
	public void showGUIConfiguration(final Object lock, final Parameters parameters) {
		gui = new GUIConfiguration(lock, parameters);
		gui.validate();
		gui.pack();
		// A null reference centres the window on the screen.
		gui.setLocationRelativeTo(null);
		gui.setAlwaysOnTop(true);
		gui.setVisible(true);
	}

	@Override
	public boolean isVisible() {
		return gui.isActive();
	}
}
