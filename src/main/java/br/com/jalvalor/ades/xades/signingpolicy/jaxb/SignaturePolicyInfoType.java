/*
 * Binds the SignPolicyInfo part of a signature policy document through JAXB. Each field maps to
 * one child element in the package's PA namespace, and propOrder fixes the order in which those
 * elements are written. With field access JAXB reads and writes the fields directly, so the
 * getters and setters serve only application code. Any element absent from the input leaves its
 * field null. The validation rules themselves sit in the nested SignatureValidationPolicyType.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The signed part of a signature policy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignaturePolicyInfoType", propOrder = {"signPolicyIdentifier", "dateOfIssue", "policyIssuerName", "fieldOfApplication", "signatureValidationPolicy", "signPolExtensions"})
public class SignaturePolicyInfoType {

	// propOrder names Java fields, not XML elements. Renaming a field here means renaming it in
	// propOrder too, or building the JAXB context fails.
	@XmlElement(name = "SignPolicyIdentifier")
	protected br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType signPolicyIdentifier;

	// Mapped to xs:dateTime as an XMLGregorianCalendar, which keeps any timezone given in the
	// document; it is null when DateOfIssue is absent.
	@XmlElement(name = "DateOfIssue")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dateOfIssue;

	@XmlElement(name = "PolicyIssuerName")
	protected String policyIssuerName;

	@XmlElement(name = "FieldOfApplication")
	protected String fieldOfApplication;

	@XmlElement(name = "SignatureValidationPolicy")
	protected SignatureValidationPolicyType signatureValidationPolicy;

	@XmlElement(name = "SignPolExtensions")
	protected SignPolExtensionsType signPolExtensions;

	public br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType getSignPolicyIdentifier() {
		return signPolicyIdentifier;
	}

	public void setSignPolicyIdentifier(br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType value) {
		this.signPolicyIdentifier = value;
	}

	public XMLGregorianCalendar getDateOfIssue() {
		return dateOfIssue;
	}

	public void setDateOfIssue(XMLGregorianCalendar value) {
		this.dateOfIssue = value;
	}

	public String getPolicyIssuerName() {
		return policyIssuerName;
	}

	public void setPolicyIssuerName(String value) {
		this.policyIssuerName = value;
	}

	public String getFieldOfApplication() {
		return fieldOfApplication;
	}

	public void setFieldOfApplication(String value) {
		this.fieldOfApplication = value;
	}

	public SignatureValidationPolicyType getSignatureValidationPolicy() {
		return signatureValidationPolicy;
	}

	public void setSignatureValidationPolicy(SignatureValidationPolicyType value) {
		this.signatureValidationPolicy = value;
	}

	public SignPolExtensionsType getSignPolExtensions() {
		return signPolExtensions;
	}

	public void setSignPolExtensions(SignPolExtensionsType value) {
		this.signPolExtensions = value;
	}
}
