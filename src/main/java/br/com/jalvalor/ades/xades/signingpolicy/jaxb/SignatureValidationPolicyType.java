package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Signing period, common rules, commitment rules and extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureValidationPolicyType", propOrder = {"signingPeriod", "commonRules", "commitmentRules", "signPolicyExtensions"})
public class SignatureValidationPolicyType {

	@XmlElement(name = "SigningPeriod")
	protected TimePeriodType signingPeriod;

	@XmlElement(name = "CommonRules")
	protected G commonRules;

	@XmlElement(name = "CommitmentRules")
	protected CommitmentRulesListType commitmentRules;

	@XmlElement(name = "SignPolExtensions")
	protected Q signPolicyExtensions;

	public TimePeriodType getSigningPeriod() {
		return signingPeriod;
	}

	public void setSigningPeriod(TimePeriodType value) {
		this.signingPeriod = value;
	}

	public G getCommonRules() {
		return commonRules;
	}

	public void setCommonRules(G value) {
		this.commonRules = value;
	}

	public CommitmentRulesListType getCommitmentRules() {
		return commitmentRules;
	}

	public void setCommitmentRules(CommitmentRulesListType value) {
		this.commitmentRules = value;
	}

	public Q getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(Q value) {
		this.signPolicyExtensions = value;
	}
}
