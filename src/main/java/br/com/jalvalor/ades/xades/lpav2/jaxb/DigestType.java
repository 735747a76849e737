/*
 * Holds the digest that identifies a policy file, bound from XML by JAXB. With field access, JAXB
 * reads and writes the two fields directly, and propOrder puts DigestMethod before DigestValue on
 * output. Both elements are in the XML Signature namespace.
 */
package br.com.jalvalor.ades.xades.lpav2.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Digest of the policy file: method and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigestType", propOrder = {"digestMethod", "digestValue"})
public class DigestType {

	@XmlElement(name = "DigestMethod", namespace = "http://www.w3.org/2000/09/xmldsig#")
	protected br.com.jalvalor.xml.dsig.jaxb.DigestMethodType digestMethod;

	@XmlElement(name = "DigestValue", namespace = "http://www.w3.org/2000/09/xmldsig#")
	protected byte[] digestValue;

	public br.com.jalvalor.xml.dsig.jaxb.DigestMethodType getDigestMethod() {
		return digestMethod;
	}

	public void setDigestMethod(br.com.jalvalor.xml.dsig.jaxb.DigestMethodType value) {
		this.digestMethod = value;
	}

	public byte[] getDigestValue() {
		return digestValue;
	}

	// The array is kept and returned by reference, so later changes made by the caller change this
	// digest.
	public void setDigestValue(byte[] value) {
		this.digestValue = value;
	}
}
