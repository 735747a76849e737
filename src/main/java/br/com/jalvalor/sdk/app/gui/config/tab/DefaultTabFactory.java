/*
 * Lists the tabs of the configuration window in display order: proxy first, then about.
 */
package br.com.jalvalor.sdk.app.gui.config.tab;

import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the configuration window: the proxy settings and the about tab.
 */
public class DefaultTabFactory implements TabFactory {

	private final Parameters parameters;

	public DefaultTabFactory(Parameters parameters) {
		this.parameters = parameters;
	}

	public List<AbstractConfigurationTab> getTabs() {
		List<AbstractConfigurationTab> tabs = new ArrayList<AbstractConfigurationTab>();
		// Each call makes a new proxy tab bound to the given parameters, while the about tab is
		// the one shared instance.
		tabs.add(new ProxyConfigurationTab(parameters));
		tabs.add(AboutTab.getInstance());
		return tabs;
	}
}
