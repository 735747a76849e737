/*
 * Binds the conditions placed on a signer's role: whether one is required, how it may be shown,
 * the trust points for attribute certificates, their revocation checks, and the accepted role
 * types and values. JAXB fills the fields directly in propOrder order.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RoleTrustCondition: trust conditions for signer roles (attributes).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleTrustConditionType", propOrder = {"roleMandated", "howCertRole", "attrCertTrustTrees", "roleRevReq", "roleConstraints"})
public class RoleTrustConditionType {

	// A primitive boolean, so an absent RoleMandated element reads as false rather than null.
	@XmlElement(name = "RoleMandated")
	protected boolean roleMandated;

	@XmlElement(name = "HowCertRole")
	protected HowCertRoleType howCertRole;

	// Held as a CertificateTrustTreesType, a list of trust points each with its own path
	// constraints.
	@XmlElement(name = "AttrCertTrustTrees")
	protected CertificateTrustTreesType attrCertTrustTrees;

	// A CertRevReqType, so end and CA revocation checks are given separately for role
	// certificates.
	@XmlElement(name = "RoleRevReq")
	protected CertRevReqType roleRevReq;

	@XmlElement(name = "RoleConstraints")
	protected RoleConstraintsType roleConstraints;

	public boolean isRoleMandated() {
		return roleMandated;
	}

	public void setRoleMandated(boolean value) {
		this.roleMandated = value;
	}

	public HowCertRoleType getHowCertRole() {
		return howCertRole;
	}

	public void setHowCertRole(HowCertRoleType value) {
		this.howCertRole = value;
	}

	public CertificateTrustTreesType getAttrCertTrustTrees() {
		return attrCertTrustTrees;
	}

	public void setAttrCertTrustTrees(CertificateTrustTreesType value) {
		this.attrCertTrustTrees = value;
	}

	public CertRevReqType getRoleRevReq() {
		return roleRevReq;
	}

	public void setRoleRevReq(CertRevReqType value) {
		this.roleRevReq = value;
	}

	public RoleConstraintsType getRoleConstraints() {
		return roleConstraints;
	}

	public void setRoleConstraints(RoleConstraintsType value) {
		this.roleConstraints = value;
	}
}
