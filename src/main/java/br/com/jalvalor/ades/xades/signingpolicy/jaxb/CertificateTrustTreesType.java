/*
 * Wraps the list of trust points, each a CertificateTrustPointType, bound by JAXB from repeated
 * CertificateTrustPoint elements.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The trust points.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateTrustTreesType", propOrder = {"certificateTrustPoint"})
public class CertificateTrustTreesType {

	@XmlElement(name = "CertificateTrustPoint")
	protected List<CertificateTrustPointType> certificateTrustPoint;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<CertificateTrustPointType> getCertificateTrustPoint() {
		// The list is created on first call, so callers never get null. Since there is no setter,
		// entries are added through the returned list.
		if (certificateTrustPoint == null)
			certificateTrustPoint = new ArrayList<CertificateTrustPointType>();
		return certificateTrustPoint;
	}
}
