/*
 * Checks a certificate's basic constraints extension and records a BasicConstraintException on its
 * status when a CA is required but the extension marks the certificate as not a CA.
 */
package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.BasicConstraintException;

/**
 * Implementação de um verificador de certificados baseada na extensão <code>X509BasicConstraintsExtension</code>.
 *
 */
public class BasicConstraintVerifier implements ICertificateVerifier{
	
	/**
	 * When false, verify never adds an exception, whatever the extension says.
	 */
	private boolean requireCa;
	
	public BasicConstraintVerifier(boolean requireCa){
		this.requireCa = requireCa;
	}
	
	public void verify(CertificateStatus certificateStatus){
		PKIXCertificate certificate = certificateStatus.getPKIXCertificate();
		// Certificates of any other type pass unchecked, since extensions are read only from
		// X509CertificateImpl.
		if (!(certificate instanceof X509CertificateImpl)) {
			return;
		}
		X509Extensions extensions = ((X509CertificateImpl)certificate).getExtensions();
		// A certificate without this extension passes even when requireCa is true; only an
		// explicit non-CA value fails.
		if (extensions.hasExtension(X509BasicConstraintsExtension.OID)){
			X509BasicConstraintsExtension extension = 
				(X509BasicConstraintsExtension)extensions.getExtension(X509BasicConstraintsExtension.OID);
			if (requireCa && ! extension.isCa()){
				certificateStatus.addException(new BasicConstraintException(
						SDKResourceBundle.getInstance().getString(StringTable.getString(-20145))));
			}
		}
	}
}
