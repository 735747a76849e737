/*
 * Wraps one certificate held as XAdES encapsulated PKI data. Its single X509Certificate child is
 * placed in the XAdES namespace, overriding the package's PA default, and is null when the element
 * is absent.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A certificate as encapsulated PKI data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "X509CertificateType", propOrder = {"x509Certificate"})
public class X509CertificateType {

	@XmlElement(name = "X509Certificate", namespace = "http://uri.etsi.org/01903/v1.3.2#")
	protected br.com.jalvalor.ades.xades.jaxb.EncapsulatedPKIDataType x509Certificate;

	public br.com.jalvalor.ades.xades.jaxb.EncapsulatedPKIDataType getX509Certificate() {
		return x509Certificate;
	}

	public void setX509Certificate(br.com.jalvalor.ades.xades.jaxb.EncapsulatedPKIDataType value) {
		this.x509Certificate = value;
	}
}
