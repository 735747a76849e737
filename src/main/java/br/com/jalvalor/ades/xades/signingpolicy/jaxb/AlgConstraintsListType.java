package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of algorithm and key length pairs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgConstraintsListType", propOrder = {"algAndLength"})
public class AlgConstraintsListType {

	@XmlElement(name = "AlgAndLength")
	protected List<AlgAndLengthType> algAndLength;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<AlgAndLengthType> getAlgAndLength() {
		// Created on first call, so the getter never returns null. JAXB fills the field directly
		// and does not go through here.
		if (algAndLength == null)
			algAndLength = new ArrayList<AlgAndLengthType>();
		return algAndLength;
	}
}
