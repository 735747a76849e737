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
public class W {

	@XmlElement(name = "ExternalSignedData")
	protected Boolean externalSignedObjects;

	@XmlElement(name = "MandatedSignedQProperties")
	protected K mandatedSignedQProperties;

	@XmlElement(name = "MandatedUnsignedQProperties")
	protected K mandatedUnsignedQProperties;

	@XmlElement(name = "MandatedCertificateRef")
	protected CertificateReqType mandatedCertificateRef;

	@XmlElement(name = "MandatedCertificateInfo")
	protected CertificateInfoType mandatedCertificateInfo;

	@XmlElement(name = "SignPolExtensions")
	protected Q signPolicyExtensions;

	public Boolean isExternalSignedObjects() {
		return externalSignedObjects;
	}

	public void setExternalSignedObjects(Boolean value) {
		this.externalSignedObjects = value;
	}

	public K getMandatedSignedQProperties() {
		return mandatedSignedQProperties;
	}

	public void setMandatedSignedQProperties(K value) {
		this.mandatedSignedQProperties = value;
	}

	public K getMandatedUnsignedQProperties() {
		return mandatedUnsignedQProperties;
	}

	public void setMandatedUnsignedQProperties(K value) {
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

	public Q getSignPolicyExtensions() {
		return signPolicyExtensions;
	}

	public void setSignPolicyExtensions(Q value) {
		this.signPolicyExtensions = value;
	}
}
