/*
 * Lets the user pick a certificate by building a dialog over the given references and returning
 * the one chosen there, or by propagating NoSelectedCertificateException from the dialog.
 */
package br.com.jalvalor.sdk.app.gui.implementation;

import br.com.jalvalor.sdk.app.gui.GUICertificateDialog;
import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;

public class DefaultCertificateSelection implements CertificateSelection {

	@Override
	public CertRef selectCertificate(final CertRef[] certs, final int certType)
			throws NoSelectedCertificateException {
		final GUICertificateDialog guiDialog = new GUICertificateDialog(certs, certType);
		final CertRef cert = guiDialog.getSelectedCertificate();
		// Frees the dialog's window resources once the choice has been read.
		guiDialog.dispose();
		return cert;
	}
}
