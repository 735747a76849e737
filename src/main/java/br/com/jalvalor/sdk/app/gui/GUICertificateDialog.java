/*
 * Builds a modal dialog with one list row per certificate, showing the first element of that
 * certificate's chain. Selecting a row rebuilds the details table from a CertificateTableModel. OK
 * or Cancel records the choice in selected and disposes the dialog. getSelectedCertificate blocks
 * inside setVisible until that happens, then returns the recorded choice.
 */
package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.gui.renderer.DefaultRenderer;
import br.com.jalvalor.sdk.app.util.CertificateInfo;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The modal dialog where the user picks the certificate (and so the key) to sign or encrypt with:
 * the list of the holders' names, and the ICP-Brasil data of the one selected.
 */
public class GUICertificateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Never null, because a null argument becomes an empty array. Its order matches the list rows,
	 * so a selected row index picks the certificate directly.
	 */
	private final CertRef[] certs;
	private final JList<CertificateInfo> list;
	private final JTable details = new JTable();
	/**
	 * Written by the button handlers and read after setVisible returns. It stays null unless OK is
	 * pressed while a row is selected.
	 */
	private CertRef selected;

	/**
	 * @param certs the certificates to choose from
	 * @param certType CertificateSelection.SIGNATURE_TYPE or ENCRYPTION_TYPE
	 */
	public GUICertificateDialog(CertRef[] certs, int certType) {
		// The owner is null and true makes the dialog modal, so setVisible blocks the caller until
		// dispose is called.
		super((java.awt.Frame) null, certType == CertificateSelection.ENCRYPTION_TYPE ? "Certificado de cifragem"
				: "Certificado de assinatura", true);
		this.certs = certs == null ? new CertRef[0] : certs;
		AppResourceBundle bundle = AppResourceBundle.getInstance();

		CertificateInfo[] infos = new CertificateInfo[this.certs.length];
		for (int i = 0; i < infos.length; i++) {
			// Each chain must hold at least one certificate, because only element 0 is read.
			infos[i] = new CertificateInfo(this.certs[i].getCertChain()[0]);
		}
		list = new JList<CertificateInfo>(infos);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				CertificateInfo info = list.getSelectedValue();
				// Clearing the selection yields null here, and the details then keep showing the
				// last certificate.
				if (info != null) {
					details.setModel(new CertificateTableModel(info));
				}
			}
		});
		details.setDefaultRenderer(Object.class, new DefaultRenderer());

		JButton ok = new JButton(bundle.getString("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = list.getSelectedIndex();
				// getSelectedIndex returns -1 when no row is selected, so OK then behaves like
				// Cancel. Example: with three certificates and row 2 selected, certs[2] is
				// returned.
				selected = index >= 0 ? GUICertificateDialog.this.certs[index] : null;
				dispose();
			}
		});
		JButton cancel = new JButton(bundle.getString("CANCEL"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selected = null;
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(450, 120));
		JScrollPane detailsPane = new JScrollPane(details);
		detailsPane.setPreferredSize(new Dimension(450, 80));

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(listPane, BorderLayout.NORTH);
		panel.add(detailsPane, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		getRootPane().setDefaultButton(ok);
		// Closing the window disposes it without setting selected, so a null result also covers a
		// close.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		// Preselecting row 0 fires the listener, so the details show the first certificate at
		// once. Because OK is the default button, Enter picks that certificate.
		if (infos.length > 0) {
			list.setSelectedIndex(0);
		}
		pack();
		Util.centerOnScreen(this);
	}

	/**
	 * Shows the dialog and waits for the user.
	 * 
	 * @return the certificate chosen; null when the user cancelled
	 * @throws NoSelectedCertificateException when there is no certificate to choose from
	 */
	public CertRef getSelectedCertificate() throws NoSelectedCertificateException {
		// Checked before showing, so an empty choice never opens the dialog.
		if (certs.length == 0) {
			throw new NoSelectedCertificateException();
		}
		setVisible(true);
		return selected;
	}
}
