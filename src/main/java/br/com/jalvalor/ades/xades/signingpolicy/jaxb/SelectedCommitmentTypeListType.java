package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The commitment types a rule applies to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectedCommitmentTypeListType", propOrder = {"selCommitmentType"})
public class SelectedCommitmentTypeListType {

	@XmlElement(name = "SelCommitmentType")
	protected List<SelectedCommitmentType> selCommitmentType;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<SelectedCommitmentType> getSelCommitmentType() {
		// Created on demand, so it is never null. Entries are added through the returned list, and
		// an empty list writes no SelCommitmentType element.
		if (selCommitmentType == null)
			selCommitmentType = new ArrayList<SelectedCommitmentType>();
		return selCommitmentType;
	}
}
