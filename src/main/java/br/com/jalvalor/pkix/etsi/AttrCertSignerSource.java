/*
 * Wraps a PKIX attribute certificate as a signer-attribute source. getSignerAttribute puts the
 * certificate's attribute-certificate structure into a new AttributesSigner under its
 * certified-attributes choice.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.etsi.asn1.AttributesSigner;

import java.security.cert.CertificateEncodingException;

public class AttrCertSignerSource implements SignerAttributeSource {
	public AttrCertSignerSource(PKIXAttributeCertificate pkixAttrCert) {
		this.attrCert = pkixAttrCert;
	}

	public PKIXAttributeCertificate getAttrCert() {
		return attrCert;
	}
	
	private PKIXAttributeCertificate attrCert;

	@Override
	public AttributesSigner getSignerAttribute() throws EncodingException {
		AttributesSigner as = new AttributesSigner();
		try {
			// Extracting the certificate can fail with CertificateEncodingException. That failure
			// is rethrown as the library's EncodingException with the cause kept, so callers
			// handle one checked type.
			as.setCertifiedAttributes(attrCert.getAttributeCertificate());
		} catch (CertificateEncodingException e) {
			throw new EncodingException(e.getMessage(), e);
		}
		
		return as;
	}
}
