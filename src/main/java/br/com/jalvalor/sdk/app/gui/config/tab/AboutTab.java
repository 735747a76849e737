/*
 * Builds the read-only "about" tab as one shared instance, whose panel shows the product name,
 * version and release date and has no input to check or reload.
 */
package br.com.jalvalor.sdk.app.gui.config.tab;

import br.com.jalvalor.sdk.app.DesktopVersion;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "about" tab: version and release date of the SDK Desktop. It has nothing to configure.
 */
public class AboutTab extends AbstractConfigurationTab {

	private static AboutTab instance;

	private JPanel mainPanel;

	private AboutTab() {
		this.name = "about";
		this.title = "Sobre";
	}

	public static synchronized AboutTab getInstance() {
		if (instance == null) {
			instance = new AboutTab();
		}
		return instance;
	}

	@Override
	public JPanel getPanel() {
		// The panel and its labels are built on the first call and reused afterwards, so the
		// version texts are read only once.
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			mainPanel.add(new JLabel("SDK Desktop"));
			mainPanel.add(new JLabel("Versao: " + DesktopVersion.getVersion()));
			mainPanel.add(new JLabel("Data da versao: " + DesktopVersion.getRelease()));
		}
		return mainPanel;
	}

	@Override
	public String validateConfiguration() {
		// Nothing can be typed here, so validation always passes.
		return null;
	}

	@Override
	public void reloadConfiguration() {
	}
}
