/*
 * Enumeration of the XAdES Qualifier attribute. Each constant keeps its XML spelling so that value
 * and fromValue convert between the two.
 */
package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * XAdES Qualifier: how an OID is written in an Identifier.
 */
@XmlType(name = "QualifierType")
@XmlEnum
public enum QualifierType {

	@XmlEnumValue("OIDAsURI")
	OID_AS_URI("OIDAsURI"),
	@XmlEnumValue("OIDAsURN")
	OID_AS_URN("OIDAsURN");

	private final String value;

	QualifierType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on the XML spelling; any other string, null included, throws
	 * IllegalArgumentException.
	 */
	public static QualifierType fromValue(String v) {
		for (QualifierType c : values()) {
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}
