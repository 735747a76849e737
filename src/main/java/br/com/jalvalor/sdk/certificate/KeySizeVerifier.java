/*
 * Flags certificates whose RSA public key modulus has fewer bits than a configured minimum, by
 * adding an InvalidKeySizeException to the status. Non-X509 certificates and non-RSA keys pass
 * unchecked.
 */
package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.exceptions.InvalidKeySizeException;

import java.security.interfaces.RSAPublicKey;

public class KeySizeVerifier implements ICertificateVerifier {

	/**
	 * Minimum accepted modulus length in bits.
	 */
	private int minKeySize;
		
	public KeySizeVerifier(int minKeySize){
		this.minKeySize = minKeySize;
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.certificate.ICertificateVerifier#verify(br.com.jalvalor.sdk.certificate.CertificateStatus)
	 */
	@Override
	public void verify(CertificateStatus status) {
		PKIXCertificate cert = status.getPKIXCertificate();
		if (!(cert instanceof X509CertificateImpl)) return;
		
		X509CertificateImpl x509 = (X509CertificateImpl) cert;
		if (x509.getPublicKey() instanceof RSAPublicKey)
		{
			RSAPublicKey rsaPubKey = (RSAPublicKey)x509.getPublicKey();
			// bitLength counts bits up to the highest set bit, so a 2048-bit modulus gives 2048.
			int keySize = rsaPubKey.getModulus().bitLength();
			// Equal to the minimum passes; with a minimum of 2048, a 1024-bit key adds an
			// exception.
			if( keySize < minKeySize ) {
				status.addException(new InvalidKeySizeException((StringTable.get(253843)) + minKeySize + (StringTable.get(253879)) + keySize + (StringTable.get(192524))));
			}
		}
	}
}
