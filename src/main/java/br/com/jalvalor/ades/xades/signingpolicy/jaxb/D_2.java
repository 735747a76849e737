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
public class D_2 {

	@XmlElement(name = "EndCertRevReq")
	protected L endRevReq;

	@XmlElement(name = "CACerts")
	protected L caCerts;

	public L getEndRevReq() {
		return endRevReq;
	}

	public void setEndRevReq(L value) {
		this.endRevReq = value;
	}

	public L getCACerts() {
		return caCerts;
	}

	public void setCACerts(L value) {
		this.caCerts = value;
	}
}
