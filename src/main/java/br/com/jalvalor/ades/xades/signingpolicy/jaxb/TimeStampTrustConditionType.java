/*
 * Holds what a policy requires of time stamps: trust trees and revocation checks for the time
 * stamp authority certificate, name constraints on it, and two time spans. JAXB binds these fields
 * directly in propOrder order, and a field stays null when its element is missing.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Trust conditions for time stamp authorities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampTrustConditionType", propOrder = {"ttsCertificateTrustTrees", "ttsRevReq", "ttsNameConstraints", "cautionPeriod", "signatureTimeStampDelay"})
public class TimeStampTrustConditionType {

	@XmlElement(name = "TtsCertificateTrustTrees")
	protected CertificateTrustTreesType ttsCertificateTrustTrees;

	@XmlElement(name = "TtsRevReq")
	protected CertRevReqType ttsRevReq;

	@XmlElement(name = "TtsNameConstraints")
	protected NameConstraintsType ttsNameConstraints;

	// CautionPeriod and the signature time stamp delay share DeltaTimeType, so swapping the two
	// fields would still compile; only their element names tell them apart.
	@XmlElement(name = "CautionPeriod")
	protected DeltaTimeType cautionPeriod;

	// The element name spells Timestamp with a lower-case s, unlike the field and its accessors;
	// input is matched by this exact element name.
	@XmlElement(name = "SignatureTimestampDelay")
	protected DeltaTimeType signatureTimeStampDelay;

	public CertificateTrustTreesType getTtsCertificateTrustTrees() {
		return ttsCertificateTrustTrees;
	}

	public void setTtsCertificateTrustTrees(CertificateTrustTreesType value) {
		this.ttsCertificateTrustTrees = value;
	}

	public CertRevReqType getTtsRevReq() {
		return ttsRevReq;
	}

	public void setTtsRevReq(CertRevReqType value) {
		this.ttsRevReq = value;
	}

	public NameConstraintsType getTtsNameConstraints() {
		return ttsNameConstraints;
	}

	public void setTtsNameConstraints(NameConstraintsType value) {
		this.ttsNameConstraints = value;
	}

	public DeltaTimeType getCautionPeriod() {
		return cautionPeriod;
	}

	public void setCautionPeriod(DeltaTimeType value) {
		this.cautionPeriod = value;
	}

	public DeltaTimeType getSignatureTimeStampDelay() {
		return signatureTimeStampDelay;
	}

	public void setSignatureTimeStampDelay(DeltaTimeType value) {
		this.signatureTimeStampDelay = value;
	}
}
