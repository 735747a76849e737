/*
 * JAXB binding of ObjectIdentifierType, with Identifier and then Description as child elements in
 * the propOrder sequence. ObjectIdentifier builds and reads it, and RoleTypeConstraintType extends
 * it.
 */
package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XAdES ObjectIdentifierType: an identifier and an optional description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectIdentifierType", propOrder = {"identifier", "description"})
public class ObjectIdentifierType {

	@XmlElement(name = "Identifier")
	protected IdentifierType identifier;

	// Optional; a null value leaves the Description element out when marshalling.
	@XmlElement(name = "Description")
	protected String description;

	public IdentifierType getIdentifier() {
		return identifier;
	}

	public void setIdentifier(IdentifierType value) {
		this.identifier = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
