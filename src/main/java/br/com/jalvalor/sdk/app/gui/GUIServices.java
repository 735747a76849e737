package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.gui.implementation.DefaultAppletConfiguration;
import br.com.jalvalor.sdk.app.gui.implementation.DefaultCertificateSelection;
import br.com.jalvalor.sdk.app.gui.implementation.DefaultKeyStorePassword;
import br.com.jalvalor.sdk.app.gui.implementation.DefaultMessage;
import br.com.jalvalor.sdk.app.gui.interfaces.AppletConfiguration;
import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.gui.interfaces.KeyStorePassword;
import br.com.jalvalor.sdk.app.gui.interfaces.Message;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.Window;

/**
 * The dialogs the signing services use: messages, the key store password, the certificate
 * choice and the configuration window. A password given by the caller beforehand
 * (setUserPassword) answers the password dialog until it is cleared.
 */
public class GUIServices {

	/**
	 * This is static, so a password set here answers the password request of every GUIServices
	 * instance.
	 */
	private static char[] userPassword;

	private final Message message = new DefaultMessage();
	private final KeyStorePassword keyStorePassword;
	private final CertificateSelection certificateSelection = new DefaultCertificateSelection();
	private final AppletConfiguration appletConfiguration = new DefaultAppletConfiguration();

	/**
	 * Callers set the title and message of the password dialog and then ask for the password in
	 * separate calls, so each service is one object per GUIServices.
	 */
	public GUIServices(Parameters parameters) {
		// One dialog wrapper per GUIServices keeps the title, message and parent set by a caller
		// for its later getPassword.
		final KeyStorePassword dialog = new DefaultKeyStorePassword();
		keyStorePassword = new KeyStorePassword() {
			public char[] getPassword() {
				// The callers wipe the array they get, so each call hands out a fresh copy.
				char[] password = getUserPassword();
				// A preset password takes precedence, and the dialog is used only when none is
				// set.
				return password != null ? password : dialog.getPassword();
			}

			public void setTitle(String title) {
				dialog.setTitle(title);
			}

			public void setMessage(String message) {
				dialog.setMessage(message);
			}

			public void setParent(Window parent) {
				dialog.setParent(parent);
			}

			public void setParent(Window parent, boolean returnVisible) {
				dialog.setParent(parent, returnVisible);
			}
		};
	}

	/**
	 * @param password the key store password to use instead of asking; null to ask again
	 */
	public static synchronized void setUserPassword(char[] password) {
		// The caller's array is copied, so the caller may wipe its own after this call. An empty
		// array is kept and counts as a password.
		userPassword = password == null ? null : password.clone();
	}

	private static synchronized char[] getUserPassword() {
		// A copy is returned so that wiping it leaves the stored password intact.
		return userPassword == null ? null : userPassword.clone();
	}

	public Message getMessage() {
		return message;
	}

	public KeyStorePassword getKeyStorePassword() {
		return keyStorePassword;
	}

	public CertificateSelection getCertificateSelection() {
		return certificateSelection;
	}

	public AppletConfiguration getAppletConfiguration() {
		return appletConfiguration;
	}
}
