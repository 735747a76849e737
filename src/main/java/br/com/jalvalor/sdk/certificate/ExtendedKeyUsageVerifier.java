/*
 * Checks that an X.509 certificate's extended key usage extension contains every required usage.
 * Certificates that are not X.509, and a null or empty usage list, pass without any check. A
 * missing extension, or one or more missing usages, adds a single ExtendedKeyUsageException to the
 * status.
 */
package br.com.jalvalor.sdk.certificate;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.ExtendedKeyUsageException;

public class ExtendedKeyUsageVerifier implements ICertificateVerifier{
	String[] usages;
	
	public ExtendedKeyUsageVerifier(String[] usages) {
		this.usages = usages;
	}
	@Override
	public void verify(CertificateStatus status) {
		PKIXCertificate cert_ = status.getPKIXCertificate();
		if ( ! (cert_ instanceof X509CertificateImpl) )
			return;
		X509CertificateImpl certificate = (X509CertificateImpl) cert_;
		if(usages!=null && usages.length>0){
			X509Extensions x509ext = certificate.getExtensions();
			boolean failed = false;
			String errorMsg = "";
			if(x509ext.hasExtension(X509ExtendedKeyUsageExtension.OID)){
				X509ExtendedKeyUsageExtension x509ExtkeyUsage = (X509ExtendedKeyUsageExtension)x509ext.getExtension(X509ExtendedKeyUsageExtension.OID);
				// Missing usages are joined newest first with a separator. For example, if A, B
				// and C are required and B and C are absent, the message ends with C, the
				// separator, then B.
				for (int i = 0; i < usages.length; i++) {
					if(!x509ExtkeyUsage.hasUsage(usages[i])){
						if(!failed){
							errorMsg = usages[i];
						}else{
							errorMsg = usages[i] + StringTable.decode( -11670)+ errorMsg;
						}
						failed = true;
					}
				}
				if(failed){
					status.addException(new ExtendedKeyUsageException(SDKResourceBundle.getInstance().getString(StringTable.decode( 253899)) +StringTable.decode( -30587)+errorMsg));
				}
			} else {
				// Without the extension, every required usage counts as missing, but the message
				// does not name them.
				String msgCertExtNotFound = SDKResourceBundle.getInstance().getString(StringTable.decode( 253915)); 
				ExtendedKeyUsageException e = new ExtendedKeyUsageException( msgCertExtNotFound);
				status.addException(e);
			}
		}
	}
}
