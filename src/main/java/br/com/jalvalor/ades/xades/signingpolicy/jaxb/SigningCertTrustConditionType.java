/*
 * Groups, for the signer certificate, the trust trees its chain is checked against and the
 * revocation checks it needs. JAXB binds the two fields directly with the trust trees written
 * first, and a missing element leaves its field null.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Trust anchors and revocation checks for the signer certificate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SigningCertTrustConditionType", propOrder = {"signerTrustTrees", "signerRevReq"})
public class SigningCertTrustConditionType {

	@XmlElement(name = "SignerTrustTrees")
	protected CertificateTrustTreesType signerTrustTrees;

	// Same CertRevReqType as TtsRevReq in the time stamp trust conditions.
	@XmlElement(name = "SignerRevReq")
	protected CertRevReqType signerRevReq;

	public CertificateTrustTreesType getSignerTrustTrees() {
		return signerTrustTrees;
	}

	public void setSignerTrustTrees(CertificateTrustTreesType value) {
		this.signerTrustTrees = value;
	}

	public CertRevReqType getSignerRevReq() {
		return signerRevReq;
	}

	public void setSignerRevReq(CertRevReqType value) {
		this.signerRevReq = value;
	}
}
