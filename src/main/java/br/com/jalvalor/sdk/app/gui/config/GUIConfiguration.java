package br.com.jalvalor.sdk.app.gui.config;

import br.com.jalvalor.sdk.app.gui.config.tab.AbstractConfigurationTab;
import br.com.jalvalor.sdk.app.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The configuration window: one tab per configuration tab of the factory, and the buttons to
 * save or discard. Closing it either way wakes whoever waits on the lock it was given.
 */
public class GUIConfiguration extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The thread that opened the window waits on this object; close() notifies it.
	 */
	private final Object lock;
	private final List<AbstractConfigurationTab> tabs;

	public GUIConfiguration(Object lock, Parameters parameters) {
		super("Configuracoes");
		this.lock = lock;
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);

		// The list order is the tab order and also the order in which save validates the tabs.
		tabs = new DefaultTabFactory(parameters).getTabs();
		JTabbedPane tabbedPane = new JTabbedPane();
		for (AbstractConfigurationTab tab : tabs) {
			tabbedPane.addTab(tab.getTitle(), tab.getPanel());
		}

		JButton save = new JButton("Salvar");
		save.setName("save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancel = new JButton(bundle.getString("CANCEL"));
		cancel.setName("cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(save);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// Closing from the title bar must go through cancel() so the settings are reloaded and the
		// waiting thread is woken.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	/**
	 * Stores every tab and saves the configuration; on the first invalid tab the user is told
	 * why and the window stays open.
	 */
	private void save() {
		for (AbstractConfigurationTab tab : tabs) {
			// Each tab stores its values while being validated, so tabs before an invalid one have
			// already changed the in-memory settings. Nothing is written to the file.
			String error = tab.validateConfiguration();
			if (error != null) {
				JOptionPane.showMessageDialog(this, error, tab.getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		try {
			ConfigurationManager.getInstance().saveProperties();
		} catch (IOException e) {
			AppLogger.getInstance().insertLog(e);
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			// On a write failure the window stays open and the waiting thread is not notified.
			return;
		}
		close();
	}

	/**
	 * Discards what was typed: the tabs show the stored configuration again.
	 */
	private void cancel() {
		try {
			// A load that fails is only logged. The in-memory settings then stay as they were,
			// including values stored by an earlier save attempt.
			ConfigurationManager.getInstance().loadProperties(true);
		} catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
		}
		for (AbstractConfigurationTab tab : tabs) {
			// This runs after the reload so the tabs show the values just read.
			tab.reloadConfiguration();
		}
		close();
	}

	private void close() {
		setVisible(false);
		dispose();
		// notifyAll needs the monitor of the lock; it wakes every thread waiting on it.
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
