package br.com.jalvalor.sdk.app.gui.config.tab;

import javax.swing.JPanel;

/**
 * One tab of the configuration window: its panel, and the check and store of what the user
 * typed in it.
 */
public abstract class AbstractConfigurationTab {

	/** Text shown on the tab. */
	protected String title;

	/** Identifier of the tab. */
	protected String name;

	/**
	 * Both fields stay null unless a subclass sets them. The window uses the title as the tab text
	 * and as the heading of a validation error.
	 */
	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the panel of the tab, showing the current configuration
	 */
	public abstract JPanel getPanel();

	/**
	 * Checks what the user typed and stores it in the configuration.
	 * 
	 * @return null when everything is valid, otherwise a message for the user
	 */
	public abstract String validateConfiguration();

	/**
	 * Shows the stored configuration again, discarding what the user typed.
	 */
	public abstract void reloadConfiguration();
}
