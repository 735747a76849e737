package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The rules per commitment type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommitmentRulesListType", propOrder = {"commitmentRule"})
public class CommitmentRulesListType {

	@XmlElement(name = "CommitmentRule")
	protected List<CommitmentRuleType> commitmentRule;

	/**
	 * The live list: changes to it are changes to this object.
	 */
	public List<CommitmentRuleType> getCommitmentRule() {
		// Created on first call, so the getter never returns null. An empty list marshals to no
		// CommitmentRule elements.
		if (commitmentRule == null)
			commitmentRule = new ArrayList<CommitmentRuleType>();
		return commitmentRule;
	}
}
