/*
 * Maps the whole signature policy document: the digest algorithm and transforms that say how the
 * policy is hashed, the SignPolicyInfo content, and the stored digest value. JAXB binds the fields
 * directly and writes them in propOrder sequence.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The signature policy document: digest method, transforms, policy information and its digest.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignaturePolicyType", propOrder = {"signPolicyDigestAlg", "transforms", "signPolicyInfo", "signPolicyDigest"})
public class SignaturePolicyType {

	@XmlElement(name = "SignPolicyDigestAlg")
	protected br.com.jalvalor.xml.dsig.jaxb.DigestMethodType signPolicyDigestAlg;

	// Transforms overrides the package's PA default and is read and written in the XML-DSig
	// namespace, the one bound to the ds prefix in package-info.
	@XmlElement(name = "Transforms", namespace = "http://www.w3.org/2000/09/xmldsig#")
	protected br.com.jalvalor.xml.dsig.jaxb.TransformsType transforms;

	@XmlElement(name = "SignPolicyInfo")
	protected SignaturePolicyInfoType signPolicyInfo;

	// JAXB maps byte[] to xs:base64Binary, so the digest is base64 in XML and raw bytes here. The
	// setter stores the given array itself.
	@XmlElement(name = "SignPolicyDigest")
	protected byte[] signPolicyDigest;

	public br.com.jalvalor.xml.dsig.jaxb.DigestMethodType getSignPolicyDigestAlg() {
		return signPolicyDigestAlg;
	}

	public void setSignPolicyDigestAlg(br.com.jalvalor.xml.dsig.jaxb.DigestMethodType value) {
		this.signPolicyDigestAlg = value;
	}

	public br.com.jalvalor.xml.dsig.jaxb.TransformsType getTransforms() {
		return transforms;
	}

	public void setTransforms(br.com.jalvalor.xml.dsig.jaxb.TransformsType value) {
		this.transforms = value;
	}

	public SignaturePolicyInfoType getSignPolicyInfo() {
		return signPolicyInfo;
	}

	public void setSignPolicyInfo(SignaturePolicyInfoType value) {
		this.signPolicyInfo = value;
	}

	public byte[] getSignPolicyDigest() {
		return signPolicyDigest;
	}

	public void setSignPolicyDigest(byte[] value) {
		this.signPolicyDigest = value;
	}
}
