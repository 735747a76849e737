package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of qualifying property names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QPropertiesListType", propOrder = {"qPropertyID"})
public class QPropertiesListType {

	@XmlElement(name = "QPropertyID")
	protected List<String> qPropertyID;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<String> getQPropertyID() {
		// Created on first access, so callers never see null. An absent list and an empty one
		// marshal the same way, with no elements.
		if (qPropertyID == null)
			qPropertyID = new ArrayList<String>();
		return qPropertyID;
	}
}
