/*
 * Holds two optional skip counts for certificate policy processing, RequireExplicitPolicy then
 * InhibitPolicyMapping, bound directly into the fields by JAXB.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Certificate policy constraints (skip counts).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyConstraintsType", propOrder = {"requireExplicitPolicy", "inhibitPolicyMapping"})
public class PolicyConstraintsType {

	// A count held as a BigInteger; null means the element was absent, which differs from zero.
	@XmlElement(name = "RequireExplicitPolicy")
	protected BigInteger requireExplicitPolicy;

	// No range check is made here, so whatever integer the XML gives, negative included, is kept
	// as is.
	@XmlElement(name = "InhibitPolicyMapping")
	protected BigInteger inhibitPolicyMapping;

	public BigInteger getRequireExplicitPolicy() {
		return requireExplicitPolicy;
	}

	public void setRequireExplicitPolicy(BigInteger value) {
		this.requireExplicitPolicy = value;
	}

	public BigInteger getInhibitPolicyMapping() {
		return inhibitPolicyMapping;
	}

	public void setInhibitPolicyMapping(BigInteger value) {
		this.inhibitPolicyMapping = value;
	}
}
