package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RoleConstraints: accepted role types and values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleConstraintsType", propOrder = {"roleTypeConstraint", "roleValueConstraint"})
public class RoleConstraintsType {

	// The type comes from the XAdES JAXB package, but the element is in this package's default
	// namespace.
	@XmlElement(name = "RoleTypeConstraint")
	protected List<br.com.jalvalor.ades.xades.jaxb.RoleTypeConstraintType> roleTypeConstraint;

	@XmlElement(name = "RoleValueConstraint")
	protected List<String> roleValueConstraint;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<br.com.jalvalor.ades.xades.jaxb.RoleTypeConstraintType> getRoleTypeConstraint() {
		// Lazily created, so the getter never returns null. There is no setter; values are set by
		// adding to the returned list.
		if (roleTypeConstraint == null)
			roleTypeConstraint = new ArrayList<br.com.jalvalor.ades.xades.jaxb.RoleTypeConstraintType>();
		return roleTypeConstraint;
	}

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<String> getRoleValueConstraint() {
		// Same lazy creation. Role values are plain strings.
		if (roleValueConstraint == null)
			roleValueConstraint = new ArrayList<String>();
		return roleValueConstraint;
	}
}
