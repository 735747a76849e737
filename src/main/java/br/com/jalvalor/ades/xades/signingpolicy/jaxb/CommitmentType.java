/*
 * JAXB binding for the XML CommitmentType. With field access, three child elements map straight
 * onto fields, written in the propOrder sequence of identifier, field of application, then
 * semantics. The getters and setters only read and assign them.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A commitment type: identifier, field of application and semantics.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommitmentType", propOrder = {"commitmentIdentifier", "fieldOfApplication", "semantics"})
public class CommitmentType {

	// The identifier type comes from the XAdES jaxb package, not from this signing-policy package.
	@XmlElement(name = "CommitmentIdentifier")
	protected br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType commitmentIdentifier;

	// Under field access, JAXB reads and writes these fields directly rather than through the
	// setters.
	@XmlElement(name = "FieldOfApplication")
	protected String fieldOfApplication;

	// This stays null when the element is absent on unmarshalling, and a null field is left out
	// when marshalling.
	@XmlElement(name = "Semantics")
	protected String semantics;

	public br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType getCommitmentIdentifier() {
		return commitmentIdentifier;
	}

	public void setCommitmentIdentifier(br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType value) {
		this.commitmentIdentifier = value;
	}

	public String getFieldOfApplication() {
		return fieldOfApplication;
	}

	public void setFieldOfApplication(String value) {
		this.fieldOfApplication = value;
	}

	public String getSemantics() {
		return semantics;
	}

	public void setSemantics(String value) {
		this.semantics = value;
	}
}
