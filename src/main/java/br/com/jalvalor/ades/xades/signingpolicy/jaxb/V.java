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
public class V {

	@XmlElement(name = "SignerRules")
	protected W signerRules;

	@XmlElement(name = "VerifierRules")
	protected ZI verifierRules;

	public W getSignerRules() {
		return signerRules;
	}

	public void setSignerRules(W value) {
		this.signerRules = value;
	}

	public ZI getVerifierRules() {
		return verifierRules;
	}

	public void setVerifierRules(ZI value) {
		this.verifierRules = value;
	}
}
