/*
 * Binds the rule parts shared across a policy: signer and verifier rules, the signing certificate,
 * time-stamp and role trust conditions, and algorithm constraints. The fields match
 * CommitmentRuleType minus its commitment type selection. JAXB binds the fields directly and
 * writes them in propOrder order. Any part left out of the XML stays null, so every getter may
 * return null.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * CommonRules: the rules that apply to every commitment type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommonRulesType", propOrder = {"signerAndVerifierRules", "signingCertTrustCondition", "timeStampTrustCondition", "roleTrustCondition", "algorithmConstraintSet"})
public class CommonRulesType {

	@XmlElement(name = "SignerAndVerifierRules")
	protected SignerAndVerifierRulesType signerAndVerifierRules;

	@XmlElement(name = "SigningCertTrustCondition")
	protected SigningCertTrustConditionType signingCertTrustCondition;

	@XmlElement(name = "TimeStampTrustCondition")
	protected TimeStampTrustConditionType timeStampTrustCondition;

	// Role conditions come as a RoleTrustConditionType, whose roleMandated flag reads false when
	// its element is absent.
	@XmlElement(name = "RoleTrustCondition")
	protected RoleTrustConditionType roleTrustCondition;

	// Points to the per-use algorithm limits of AlgorithmConstraintSetType, the same type that
	// CommitmentRuleType uses.
	@XmlElement(name = "AlgorithmConstraintSet")
	protected AlgorithmConstraintSetType algorithmConstraintSet;

	public SignerAndVerifierRulesType getSignerAndVerifierRules() {
		return signerAndVerifierRules;
	}

	public void setSignerAndVerifierRules(SignerAndVerifierRulesType value) {
		this.signerAndVerifierRules = value;
	}

	public SigningCertTrustConditionType getSigningCertTrustCondition() {
		return signingCertTrustCondition;
	}

	public void setSigningCertTrustCondition(SigningCertTrustConditionType value) {
		this.signingCertTrustCondition = value;
	}

	public TimeStampTrustConditionType getTimeStampTrustCondition() {
		return timeStampTrustCondition;
	}

	public void setTimeStampTrustCondition(TimeStampTrustConditionType value) {
		this.timeStampTrustCondition = value;
	}

	public RoleTrustConditionType getRoleTrustCondition() {
		return roleTrustCondition;
	}

	public void setRoleTrustCondition(RoleTrustConditionType value) {
		this.roleTrustCondition = value;
	}

	public AlgorithmConstraintSetType getAlgorithmConstraintSet() {
		return algorithmConstraintSet;
	}

	public void setAlgorithmConstraintSet(AlgorithmConstraintSetType value) {
		this.algorithmConstraintSet = value;
	}
}
