/*
 * Shows a component in a small frame with an OK button below it. The static show method creates a
 * fresh instance, places the message in the center panel, makes OK the default button, sizes and
 * centres the frame, then displays it. OK, the default-button key and the Escape binding all run
 * one shared action that disposes the frame.
 */
package br.com.jalvalor.sdk.app.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class MessageDialog extends JFrame {
	private static final long serialVersionUID = 1L;
	protected JButton okButton = new JButton("OK"); //$NON-NLS-1$
	protected JPanel centerPanel = new JPanel();

	protected JPanel mainPanel = new JPanel(new BorderLayout());
	protected JPanel southPanel = new JPanel();

	protected Component message;
	protected Action closeAction;

	public MessageDialog() {
		init();
	}

	private void init() {
		setFocusable(false);
		// Disposing rather than hiding releases each frame, which fits show creating a new
		// instance on every call.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		centerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel);

		closeAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};

		okButton.addActionListener(closeAction);

		// The no-argument getInputMap returns the map used while mainPanel itself has focus, so
		// the Escape binding applies under that condition.
		InputMap im = mainPanel.getInputMap();
		ActionMap am = mainPanel.getActionMap();

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), closeAction);
		// The action object is also its own key, linking the Escape entry in the input map to this
		// action.
		am.put(closeAction, closeAction);

		southPanel.add(okButton);
		southPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

		mainPanel.add(centerPanel, "Center"); //$NON-NLS-1$
		mainPanel.add(southPanel, "South"); //$NON-NLS-1$
	}

	public static void show(Component message, String title) {
		MessageDialog dialog = new MessageDialog();
		dialog.message = message;

		dialog.getRootPane().setDefaultButton(dialog.okButton);
		dialog.centerPanel.removeAll();
		dialog.centerPanel.add(message);
		dialog.setTitle(title);
		// pack must come before centering because centerOnScreen reads the frame's current size.
		dialog.pack();
		Util.centerOnScreen(dialog);
		dialog.setVisible(true);
	}
}
