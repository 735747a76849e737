/*
 * Places an externally computed signature value into a CMS signer info during phase 2, and only
 * when the signer identifier matches the given certificate.
 */
package br.com.jalvalor.sdk.onlyhash;

import br.com.jalvalor.ades.cades.ISigningListener;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

class SignatureHashListener implements ISigningListener {
	
	private X509CertificateImpl certificate;
	private byte[] encryptedHash;
	
	public SignatureHashListener(X509CertificateImpl certificate, byte[] encryptedHash) {
		this.certificate = certificate;
		this.encryptedHash = encryptedHash;
	}

	@Override
	public void checkIncompleteCMSSignerInformation(CMSSignerInformation signerInfo) {
		
		// Signer infos for other certificates are left untouched.
		if(signerInfo.getSignerIdentifier().identify(certificate)){
			signerInfo.setEncryptedHash(encryptedHash);
		}
	}

	@Override
	public boolean isVerificationEnabled() {
		// Returning false disables verification of the signer info.
		return false;
	}
}
