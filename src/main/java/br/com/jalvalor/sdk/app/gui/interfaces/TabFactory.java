package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.sdk.app.gui.config.tab.AbstractConfigurationTab;

import java.util.List;

/**
 * Supplies the tabs shown by the configuration interface.
 */
public interface TabFactory {
	/**
	 * This method returns a list of configuration tabs to be shown in the
	 * configuration interface.
	 * 
	 * @return List of AbstractConfigurationTab.
	 */
	public abstract List<AbstractConfigurationTab> getTabs();
}
