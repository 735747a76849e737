/*
 * Maps the three XML tokens for how a signer's role is presented to enum constants, with value and
 * fromValue converting between them.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a role is to be shown: claimed, certified or either.
 */
@XmlType(name = "HowCertRoleType")
@XmlEnum
public enum HowCertRoleType {

	@XmlEnumValue("claimRole")
	CLAIM_ROLE("claimRole"),
	@XmlEnumValue("certifiedRole")
	CERTIFIED_ROLE("certifiedRole"),
	@XmlEnumValue("either")
	EITHER("either");

	private final String value;

	HowCertRoleType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Uses a case-sensitive exact match; any other string, or null, throws
	 * IllegalArgumentException.
	 */
	public static HowCertRoleType fromValue(String v) {
		for (HowCertRoleType c : values()) {
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}
