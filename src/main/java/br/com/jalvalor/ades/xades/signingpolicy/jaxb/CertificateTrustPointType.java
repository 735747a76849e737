/*
 * Describes one trust anchor and the limits placed on paths built from it: a maximum path length,
 * acceptable certificate policies, name constraints and policy constraints. JAXB binds each field
 * directly from its element in the listed order, and every optional part left out of the XML stays
 * null. It is the element type of the list held by CertificateTrustTreesType.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A trust anchor with its path constraints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateTrustPointType", propOrder = {"trustPoint", "pathLenConstraint", "acceptablePolicySet", "nameConstraints", "policyConstraints"})
public class CertificateTrustPointType {

	@XmlElement(name = "TrustPoint")
	protected X509CertificateType trustPoint;

	// BigInteger, so any xs:integer fits; null means the element was absent, which is not the same
	// as a limit of zero.
	@XmlElement(name = "PathLengthConstraint")
	protected BigInteger pathLenConstraint;

	@XmlElement(name = "AcceptablePolicySet")
	protected AcceptablePoliciesListType acceptablePolicySet;

	// Holds only DOM elements, so constraint contents must be read from those elements directly.
	@XmlElement(name = "NameConstraints")
	protected NameConstraintsType nameConstraints;

	@XmlElement(name = "PolicyConstraints")
	protected PolicyConstraintsType policyConstraints;

	public X509CertificateType getTrustPoint() {
		return trustPoint;
	}

	public void setTrustPoint(X509CertificateType value) {
		this.trustPoint = value;
	}

	public BigInteger getPathLenConstraint() {
		return pathLenConstraint;
	}

	public void setPathLenConstraint(BigInteger value) {
		this.pathLenConstraint = value;
	}

	public AcceptablePoliciesListType getAcceptablePolicySet() {
		return acceptablePolicySet;
	}

	public void setAcceptablePolicySet(AcceptablePoliciesListType value) {
		this.acceptablePolicySet = value;
	}

	public NameConstraintsType getNameConstraints() {
		return nameConstraints;
	}

	public void setNameConstraints(NameConstraintsType value) {
		this.nameConstraints = value;
	}

	public PolicyConstraintsType getPolicyConstraints() {
		return policyConstraints;
	}

	public void setPolicyConstraints(PolicyConstraintsType value) {
		this.policyConstraints = value;
	}
}
