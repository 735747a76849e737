package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The modal dialog that asks for the password of a key store. Title, message and parent are set
 * before recoverPassword shows it.
 */
public class GUIKeyStorePassword extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * These settings are shared by every dialog and kept between calls, so a value stays in force
	 * until it is set again.
	 */
	private static String title;
	private static String message;
	private static Window parent;
	private static boolean returnVisible = true;

	private final JPasswordField passwordField = new JPasswordField(20);
	private char[] password;

	private GUIKeyStorePassword(Window owner) {
		// Title and message are read here at construction, so the setters must run before
		// recoverPassword to affect this dialog.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		AppResourceBundle bundle = AppResourceBundle.getInstance();

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		panel.add(passwordField, BorderLayout.CENTER);

		JButton ok = new JButton(bundle.getString("OK"));
		JButton cancel = new JButton(bundle.getString("CANCEL"));
		ActionListener confirm = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getPassword returns a new array on each call; this dialog keeps only the one
				// given back to the caller.
				password = passwordField.getPassword();
				dispose();
			}
		};
		ok.addActionListener(confirm);
		// Enter in the password field confirms, the same as OK.
		passwordField.addActionListener(confirm);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				password = null;
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);

		setContentPane(panel);
		// Closing from the title bar leaves password null, the same as Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getRootPane().setDefaultButton(ok);
		pack();
		setResizable(false);
		setAlwaysOnTop(true);
		Util.centerOnScreen(this);
	}

	public static void setGUITitle(String guiTitle) {
		title = guiTitle;
	}

	public static void setMessage(String guiMessage) {
		message = guiMessage;
	}

	/**
	 * @param parentWindow the window the dialog belongs to; null for none
	 * @param visibleAfter whether that window is shown again once the password is given
	 */
	public static void setParentComponent(Window parentWindow, boolean visibleAfter) {
		parent = parentWindow;
		returnVisible = visibleAfter;
	}

	/**
	 * Shows the dialog and waits for the user.
	 * 
	 * @return the password typed, or null when the dialog was cancelled or closed
	 */
	public static synchronized char[] recoverPassword() {
		GUIKeyStorePassword dialog = new GUIKeyStorePassword(parent);
		// The dialog is application-modal, so this blocks until it is disposed.
		dialog.setVisible(true);
		// The parent is shown again even when the user cancelled.
		if (parent != null && returnVisible) {
			parent.setVisible(true);
		}
		return dialog.password;
	}
}
