package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;

/**
 * Method prototype in order to get a certificate using GUI.
 */
public interface CertificateSelection {
	/**
	 * Values for the certType argument of selectCertificate.
	 */
	public static final int	SIGNATURE_TYPE	= 0;
	public static final int	ENCRYPTION_TYPE	= 1;

	/**
	 * Method to get the certificate using GUI (Graphical User Interface)
	 * 
	 * @param certs
	 *            Array of valid certificates.
	 * @param certType
	 *            Type of certificate to be used.
	 * 
	 * @return The reference to the selected certificate.
	 * @throws NoSelectedCertificateException
	 *             Thrown in case there are no certificates selected.
	 */
	public CertRef selectCertificate(CertRef[] certs, int certType) throws NoSelectedCertificateException;
}
