/*
 * Holds one EnvelopedData created at construction, and getEnvelopedData returns that same instance
 * each time, so callers fill it in place.
 */
package br.com.jalvalor.pkix.cms;

import br.com.jalvalor.pkix.cms.asn1.EnvelopedData;

import java.security.cert.Certificate;

public class CMSEnvelopedData {
	
	private EnvelopedData envelopedData;
	
	public CMSEnvelopedData() {
		this.envelopedData = new EnvelopedData();
	}

	public void setCACertificate(Certificate caCertificate) {
		// The certificate is ignored.
	}

	public EnvelopedData getEnvelopedData() {
		return this.envelopedData;
	}

}
