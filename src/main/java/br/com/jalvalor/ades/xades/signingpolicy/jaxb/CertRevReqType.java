/*
 * Pairs the revocation requirement for the end certificate with the one for CA certificates. Each
 * is a RevReqType holding a check kind plus extensions. JAXB binds the fields directly, with the
 * end certificate first.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * CertRevReq: revocation checks for the end certificate and for the CA certificates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertRevReqType", propOrder = {"endRevReq", "caCerts"})
public class CertRevReqType {

	@XmlElement(name = "EndCertRevReq")
	protected RevReqType endRevReq;

	// Null when CACerts is absent; nothing here falls back to endRevReq.
	@XmlElement(name = "CACerts")
	protected RevReqType caCerts;

	public RevReqType getEndRevReq() {
		return endRevReq;
	}

	public void setEndRevReq(RevReqType value) {
		this.endRevReq = value;
	}

	public RevReqType getCACerts() {
		return caCerts;
	}

	public void setCACerts(RevReqType value) {
		this.caCerts = value;
	}
}
