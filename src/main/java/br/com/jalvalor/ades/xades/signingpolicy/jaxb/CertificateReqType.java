/*
 * Maps the two XML tokens for required certificate references to enum constants; unlike
 * CertificateInfoType, it has no none value.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Which certificate references the signer must include.
 */
@XmlType(name = "CertificateReqType")
@XmlEnum
public enum CertificateReqType {

	@XmlEnumValue("signerOnly")
	SIGNER_ONLY("signerOnly"),
	@XmlEnumValue("fullPath")
	FULL_PATH("fullPath");

	private final String value;

	CertificateReqType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive, so "FullPath" throws IllegalArgumentException, as
	 * does null.
	 */
	public static CertificateReqType fromValue(String v) {
		for (CertificateReqType c : values()) {
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}
