/*
 * Puts an icon in the system tray whose popup menu opens the configuration screen, an about
 * window, a help page in the default browser and a caller-supplied close frame. addTrayIcon must
 * run first: it stores the close frame and, when a tray exists, builds the info frame that
 * showInfo later only makes visible. Without tray support the info frame is never built, but no
 * menu exists to reach it either.
 */
package br.com.jalvalor.sdk.app.tray;

import br.com.jalvalor.sdk.app.gui.config.tab.AboutTab;
import br.com.jalvalor.sdk.app.services.ConfigurationService;
import br.com.jalvalor.sdk.app.util.AddLicense;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ConfigurationParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AppTray {
	private JFrame info;
	private JFrame close;

	/**
	 * The frame passed in is not created here; the Close item only makes it visible, so any
	 * confirmation and exit logic lives in that frame. Failure to add the icon is logged and
	 * printed to stderr rather than thrown.
	 */
	public void addTrayIcon(JFrame close) {
		this.close = close;
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			Image image = Toolkit.getDefaultToolkit().getImage(AppTray.class.getResource("tray.gif")); //$NON-NLS-1$
			PopupMenu popup = new PopupMenu();

			MenuItem conf = new MenuItem("Configuracoes"); //$NON-NLS-1$
			conf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					callConfigGui();
				}
			});

			// Built once up front, so each Information click shows the same frame instead of
			// creating a new one.
			buildInfoPanel();
			MenuItem informacoes = new MenuItem("Informacoes"); //$NON-NLS-1$
			informacoes.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showInfo();
				}
			});

			MenuItem fechar = new MenuItem("Fechar"); //$NON-NLS-1$
			fechar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmClose();
				}
			});
			MenuItem ajuda = new MenuItem("Ajuda"); //$NON-NLS-1$
			ajuda.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Without desktop support the click does nothing, and browse failures are
					// logged but not shown to the user.
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().browse(new URI("http://localhost:8585/site/index.html")); //$NON-NLS-1$
						} catch (Exception e1) {
							AppLogger.getInstance().insertLog(e1);
						}
					}
				}
			});
			popup.add(conf);
			popup.add(informacoes);
			// The help item is added only when the OS name contains "win"; other systems get just
			// configuration, information and close.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
				popup.add(ajuda);
			}
			popup.add(fechar);
			TrayIcon trayIcon = new TrayIcon(image, "Example Corp SDK app", popup); //$NON-NLS-1$

			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				AppLogger.getInstance().insertLog(e);
				System.err.println("Can't add to tray"); //$NON-NLS-1$
			}
		} else {
			System.err.println("Tray unavailable"); //$NON-NLS-1$
		}
	}

	private void buildInfoPanel() {
		// The panel from AboutTab.getInstance() is laid out alone and centred horizontally; pack
		// sizes the frame to it and a null relative component centres it on screen.
		info = new JFrame();
		JPanel about = AboutTab.getInstance().getPanel();

		GroupLayout layout = new GroupLayout(info.getContentPane());
		info.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addGroup(
				layout.createSequentialGroup().addComponent(about)));
		layout.setVerticalGroup(layout.createSequentialGroup().addGroup(
				layout.createSequentialGroup().addComponent(about)));

		info.pack();
		info.setLocationRelativeTo(null);
	}

	private void callConfigGui() {
		// Runs on a new thread so loading the license and opening the configuration screen do not
		// block the tray's event thread; any exception is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AddLicense.addLicense(true);
					ConfigurationParamFactory paramFactory = new ConfigurationParamFactory();

					Parameters params = new Parameters();
					params.setParamFactory(paramFactory);
					// The config.type=local query parameter is parsed into params before
					// ConfigurationService is built from them.
					params.processRequestURL("http://localhost?config.type=local"); //$NON-NLS-1$

					ConfigurationService gui = new ConfigurationService(params);
					gui.showConfiguration();
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
		}).start();
	}

	private void showInfo() {
		info.setVisible(true);
	}

	private void confirmClose() {
		close.setVisible(true);
	}
}
