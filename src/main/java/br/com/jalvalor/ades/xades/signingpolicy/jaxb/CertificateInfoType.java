/*
 * Maps the three XML tokens for certificate inclusion to enum constants, with value and fromValue
 * converting between them.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Which certificates the signer must include.
 */
@XmlType(name = "CertificateInfoType")
@XmlEnum
public enum CertificateInfoType {

	@XmlEnumValue("none")
	NONE("none"),
	@XmlEnumValue("signerOnly")
	SIGNER_ONLY("signerOnly"),
	@XmlEnumValue("fullPath")
	FULL_PATH("fullPath");

	private final String value;

	CertificateInfoType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Does a linear search over values(), matching exactly and case-sensitively. An unknown token
	 * or null throws IllegalArgumentException carrying that input as its message.
	 */
	public static CertificateInfoType fromValue(String v) {
		for (CertificateInfoType c : values()) {
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}
