/*
 * Maps the six XML tokens for a revocation check to enum constants, converting with value and
 * fromValue.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Revocation checks required for a certificate.
 */
@XmlType(name = "EnuRevReqType")
@XmlEnum
public enum EnuRevReqType {

	@XmlEnumValue("clrCheck")
	CLRCHECK("clrCheck"),
	@XmlEnumValue("ocspCheck")
	OCSPCHECK("ocspCheck"),
	@XmlEnumValue("bothCheck")
	BOTHCHECK("bothCheck"),
	@XmlEnumValue("eitherCheck")
	EITHERCHECK("eitherCheck"),
	@XmlEnumValue("noCheck")
	NOCHECK("noCheck"),
	@XmlEnumValue("other")
	OTHER("other");

	/**
	 * The XML token for each constant; value() returns it and fromValue matches against it.
	 */
	private final String value;

	EnuRevReqType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Walks values() in declaration order and compares exactly. An unmatched token such as
	 * "OcspCheck", or null, throws IllegalArgumentException.
	 */
	public static EnuRevReqType fromValue(String v) {
		for (EnuRevReqType c : values()) {
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}
