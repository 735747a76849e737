package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.param.Parameters;

/**
 * Interface with the methods used in order to show the configuration
 * information.
 */
public interface AppletConfiguration {
	/**
	 * Method to return the configuration information object
	 */
	public ConfigurationManager getConfig();

	/**
	 * The method with the implementation of the showing of the configuration
	 * GUI.
	 * 
	 * @param lock
	 *            The lock using control to avoid multiple access to the method.
	 * @param parameters
	 *            Parameters.
	 */
	public void showGUIConfiguration(Object lock, Parameters parameters);

	/**
	 * Method to check if there is a gui visible on the screen.
	 * 
	 * @return <code>true</code> if there is a GUI active, <code>false</code>
	 *         otherwise.
	 */
	public boolean isVisible();

}
