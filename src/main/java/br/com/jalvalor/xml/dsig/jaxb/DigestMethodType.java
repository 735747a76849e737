package br.com.jalvalor.xml.dsig.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * ds:DigestMethod: the URI of a digest algorithm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigestMethodType", propOrder = {})
public class DigestMethodType {

	// This is an attribute, not a child element; it stays null when the XML has no Algorithm
	// attribute.
	@XmlAttribute(name = "Algorithm")
	protected String algorithm;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String value) {
		this.algorithm = value;
	}
}
