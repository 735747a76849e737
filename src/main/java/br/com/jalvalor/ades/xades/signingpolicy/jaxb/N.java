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
public class N {

	@XmlElement(name = "RoleMandated")
	protected boolean roleMandated;

	@XmlElement(name = "HowCertRole")
	protected HowCertRoleType howCertRole;

	@XmlElement(name = "AttrCertTrustTrees")
	protected CertificateTrustTreesType attrCertTrustTrees;

	@XmlElement(name = "RoleRevReq")
	protected D_2 roleRevReq;

	@XmlElement(name = "RoleConstraints")
	protected M roleConstraints;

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

	public D_2 getRoleRevReq() {
		return roleRevReq;
	}

	public void setRoleRevReq(D_2 value) {
		this.roleRevReq = value;
	}

	public M getRoleConstraints() {
		return roleConstraints;
	}

	public void setRoleConstraints(M value) {
		this.roleConstraints = value;
	}
}
