/*
 * Maps the rules a verifier follows: the unsigned qualifying properties it must add, then
 * extensions, in that order. JAXB binds both fields directly.
 */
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
public class VerifierRulesType {

	// Same element name as in SignerRulesType, but here the field is mandatedQUnsignedProperties,
	// with the Q first; propOrder and the accessors follow the field name.
	@XmlElement(name = "MandatedUnsignedQProperties")
	protected QPropertiesListType mandatedQUnsignedProperties;

	@XmlElement(name = "SignPolExtensions")
	protected SignPolExtensionsType signPolicyExtensions;

	public QPropertiesListType getMandatedQUnsignedProperties() {
		return mandatedQUnsignedProperties;
	}

	public void setMandatedQUnsignedProperties(QPropertiesListType value) {
		this.mandatedQUnsignedProperties = value;
	}

	public SignPolExtensionsType getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(SignPolExtensionsType value) {
		this.signPolicyExtensions = value;
	}
}
