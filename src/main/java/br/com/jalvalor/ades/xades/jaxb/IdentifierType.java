/*
 * JAXB binding of a XAdES Identifier: the text content holds the OID string and the Qualifier
 * attribute says how it is written. ObjectIdentifier.getObjectIdentifier fills it from getAlgId.
 */
package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * XAdES Identifier: the identifier text and its qualifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifierType", propOrder = {})
public class IdentifierType {

	@XmlValue
	protected String value;

	// A null qualifier leaves the attribute out, and ObjectIdentifier then writes the plain dotted
	// form.
	@XmlAttribute(name = "Qualifier")
	protected QualifierType qualifier;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public QualifierType getQualifier() {
		return qualifier;
	}

	public void setQualifier(QualifierType value) {
		this.qualifier = value;
	}
}
