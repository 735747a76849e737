package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * VerifierRules: what the verifier must add to the signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifierRulesType", propOrder = {"mandatedQUnsignedProperties", "signPolicyExtensions"})
public class ZI {

	@XmlElement(name = "MandatedUnsignedQProperties")
	protected K mandatedQUnsignedProperties;

	@XmlElement(name = "SignPolExtensions")
	protected Q signPolicyExtensions;

	public K getMandatedQUnsignedProperties() {
		return mandatedQUnsignedProperties;
	}

	public void setMandatedQUnsignedProperties(K value) {
		this.mandatedQUnsignedProperties = value;
	}

	public Q getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(Q value) {
		this.signPolicyExtensions = value;
	}
}
