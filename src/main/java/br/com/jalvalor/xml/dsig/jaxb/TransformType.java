package br.com.jalvalor.xml.dsig.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ds:Transform: the URI of a transform algorithm and its XPath parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformType", propOrder = {"xPath"})
public class TransformType {

	// One entry per XPath child element, kept in document order.
	@XmlElement(name = "XPath")
	protected List<String> xPath;

	@XmlAttribute(name = "Algorithm")
	protected String algorithm;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<String> getXPath() {
		// The list is created on first call, so callers never get null. There is no setter, so
		// entries are added through this list.
		if (xPath == null)
			xPath = new ArrayList<String>();
		return xPath;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String value) {
		this.algorithm = value;
	}
}
