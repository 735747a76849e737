/*
 * Lists what a policy asks the signer to include: whether signed data may be external, the
 * mandated signed and unsigned qualifying properties, required certificate references and
 * certificate data, and extensions. JAXB fills the fields directly in propOrder order, and any
 * element missing from the input leaves its field null.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SignerRules: what the signer must put in the signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerRulesType", propOrder = {"externalSignedObjects", "mandatedSignedQProperties", "mandatedUnsignedQProperties", "mandatedCertificateRef", "mandatedCertificateInfo", "signPolicyExtensions"})
public class SignerRulesType {

	// Bound to ExternalSignedData, though the field is named externalSignedObjects; propOrder and
	// the accessors use the field name. The wrapper Boolean lets an absent element stay null,
	// distinct from false, so callers of isExternalSignedObjects must check for null before
	// unboxing.
	@XmlElement(name = "ExternalSignedData")
	protected Boolean externalSignedObjects;

	// The signed and unsigned lists share QPropertiesListType and differ only in their element
	// names.
	@XmlElement(name = "MandatedSignedQProperties")
	protected QPropertiesListType mandatedSignedQProperties;

	@XmlElement(name = "MandatedUnsignedQProperties")
	protected QPropertiesListType mandatedUnsignedQProperties;

	@XmlElement(name = "MandatedCertificateRef")
	protected CertificateReqType mandatedCertificateRef;

	@XmlElement(name = "MandatedCertificateInfo")
	protected CertificateInfoType mandatedCertificateInfo;

	@XmlElement(name = "SignPolExtensions")
	protected SignPolExtensionsType signPolicyExtensions;

	public Boolean isExternalSignedObjects() {
		return externalSignedObjects;
	}

	public void setExternalSignedObjects(Boolean value) {
		this.externalSignedObjects = value;
	}

	public QPropertiesListType getMandatedSignedQProperties() {
		return mandatedSignedQProperties;
	}

	public void setMandatedSignedQProperties(QPropertiesListType value) {
		this.mandatedSignedQProperties = value;
	}

	public QPropertiesListType getMandatedUnsignedQProperties() {
		return mandatedUnsignedQProperties;
	}

	public void setMandatedUnsignedQProperties(QPropertiesListType value) {
		this.mandatedUnsignedQProperties = value;
	}

	public CertificateReqType getMandatedCertificateRef() {
		return mandatedCertificateRef;
	}

	public void setMandatedCertificateRef(CertificateReqType value) {
		this.mandatedCertificateRef = value;
	}

	public CertificateInfoType getMandatedCertificateInfo() {
		return mandatedCertificateInfo;
	}

	public void setMandatedCertificateInfo(CertificateInfoType value) {
		this.mandatedCertificateInfo = value;
	}

	public SignPolExtensionsType getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(SignPolExtensionsType value) {
		this.signPolicyExtensions = value;
	}
}
