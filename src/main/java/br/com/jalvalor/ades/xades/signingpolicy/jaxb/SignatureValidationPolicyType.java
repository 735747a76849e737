/*
 * Holds the validation part of a policy: the period in which signing is allowed, the rules common
 * to all commitments, the per-commitment rules and extensions. JAXB binds each field directly in
 * propOrder order, and an absent element leaves its field null.
 */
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
	protected CommonRulesType commonRules;

	@XmlElement(name = "CommitmentRules")
	protected CommitmentRulesListType commitmentRules;

	// The field name signPolicyExtensions differs from the element name SignPolExtensions;
	// propOrder must list the field name.
	@XmlElement(name = "SignPolExtensions")
	protected SignPolExtensionsType signPolicyExtensions;

	public TimePeriodType getSigningPeriod() {
		return signingPeriod;
	}

	public void setSigningPeriod(TimePeriodType value) {
		this.signingPeriod = value;
	}

	public CommonRulesType getCommonRules() {
		return commonRules;
	}

	public void setCommonRules(CommonRulesType value) {
		this.commonRules = value;
	}

	public CommitmentRulesListType getCommitmentRules() {
		return commitmentRules;
	}

	public void setCommitmentRules(CommitmentRulesListType value) {
		this.commitmentRules = value;
	}

	public SignPolExtensionsType getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(SignPolExtensionsType value) {
		this.signPolicyExtensions = value;
	}
}
