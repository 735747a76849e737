/*
 * Pairs the rules a policy sets for the signer with those it sets for the verifier. propOrder
 * writes the signer's element first. JAXB binds the two fields directly, and either stays null
 * when its element is absent.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SignerAndVerifierRules: the rules for the signer and for the verifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerAndVerifierRulesType", propOrder = {"signerRules", "verifierRules"})
public class SignerAndVerifierRulesType {

	@XmlElement(name = "SignerRules")
	protected SignerRulesType signerRules;

	@XmlElement(name = "VerifierRules")
	protected VerifierRulesType verifierRules;

	public SignerRulesType getSignerRules() {
		return signerRules;
	}

	public void setSignerRules(SignerRulesType value) {
		this.signerRules = value;
	}

	public VerifierRulesType getVerifierRules() {
		return verifierRules;
	}

	public void setVerifierRules(VerifierRulesType value) {
		this.verifierRules = value;
	}
}
