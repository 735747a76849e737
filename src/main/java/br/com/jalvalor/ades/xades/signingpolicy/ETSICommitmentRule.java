/*
 * Models one commitment rule of a signing policy: the commitment types it covers, where a null
 * entry means the empty commitment, plus optional signer and verifier rules, trust conditions for
 * the signing certificate, timestamps and roles, and algorithm constraints. A rule is either
 * parsed from its JAXB element, which must list at least one type and no duplicates, or built
 * empty and filled through addCommitmentType and the setters. getCommitmentRule rebuilds a fresh
 * JAXB element from the current fields. supportCommitment and getOverlapingCommitmentTypes let
 * ETSICommitmentRules find a rule by identifier and keep a type out of two rules.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CommitmentRuleType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SelectedCommitmentType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SelectedCommitmentTypeListType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;

public class ETSICommitmentRule {
	// a null entry stands for the "empty" commitment type
	private List commitmentTypes;
	private ETSISignerAndVerifierRules signerAndVerifierRules;
	private ETSISigningCertTrustCondition signingCertTrustCondition;
	private ETSITimestampTrustCondition timeStampTrustCondition;
	private ETSIAttributeTrustCondition attributeTrustCondition;
	private ETSIAlgorithmConstraintSet algorithmConstraintSet;
	private ETSISignPolExtensions extensions;

	/**
	 * The element this rule was parsed from; it stays null for rules built in code.
	 */
	private CommitmentRuleType commitmentRule;

	/**
	 * The type list starts empty, and getCommitmentRule throws until at least one type, possibly
	 * null, is added.
	 */
	public ETSICommitmentRule() {
		this.commitmentTypes = new ArrayList();
	}

	public ETSICommitmentRule(CommitmentRuleType commitmentRule)
			throws ETSISignaturePolicyException {
		this.commitmentTypes = new ArrayList();
		SelectedCommitmentTypeListType jaxbCommitmentTypes = commitmentRule.getSelCommitmentTypes();
		// A parsed rule must select at least one commitment type.
		if (jaxbCommitmentTypes.getSelCommitmentType().size() == 0) {
			throw new ETSISignaturePolicyException(StringTable.get(68415));
		}
		for (int i = 0; i < jaxbCommitmentTypes.getSelCommitmentType().size(); i++) {
			SelectedCommitmentType jaxbType = jaxbCommitmentTypes
					.getSelCommitmentType().get(i);
			// An empty element becomes a null entry, and a second empty element is refused as a
			// duplicate.
			if (jaxbType.getEmpty() != null) {
				if (commitmentTypes.contains(null)) {
					throw new IllegalArgumentException(StringTable.get(68465));
				}

				commitmentTypes.add(null);
			} else {
				ETSICommitmentType jaxbCommitmentType = new ETSICommitmentType(
						jaxbType.getRecognizedCommitmentType());
				// Duplicate detection relies on ETSICommitmentType equality.
				if (commitmentTypes.contains(jaxbCommitmentType)) {
					throw new IllegalArgumentException(StringTable.get(68506) +
							jaxbCommitmentType.getIdentifier() +
							StringTable.get(68519));
				}
				commitmentTypes.add(jaxbCommitmentType);
			}
		}
		// Each optional part is converted only when present; otherwise its field stays null.
		if (commitmentRule.getSignerAndVerifierRules() != null) {
			this.signerAndVerifierRules = new ETSISignerAndVerifierRules(
					commitmentRule.getSignerAndVerifierRules());
		}
		if (commitmentRule.getSigningCertTrustCondition() != null) {
			this.signingCertTrustCondition = new ETSISigningCertTrustCondition(
					commitmentRule.getSigningCertTrustCondition());
		}
		if (commitmentRule.getTimeStampTrustCondition() != null) {
			this.timeStampTrustCondition = new ETSITimestampTrustCondition(
					commitmentRule.getTimeStampTrustCondition());
		}
		if (commitmentRule.getRoleTrustCondition() != null) {
			this.attributeTrustCondition = new ETSIAttributeTrustCondition(
					commitmentRule.getRoleTrustCondition());
		}
		if (commitmentRule.getAlgorithmConstraintSet() != null) {
			this.algorithmConstraintSet = new ETSIAlgorithmConstraintSet(
					commitmentRule.getAlgorithmConstraintSet());
		}
		this.commitmentRule = commitmentRule;
	}

	/**
	 * Accepts null for the empty commitment; any type already present, null included, causes
	 * IllegalArgumentException.
	 */
	public void addCommitmentType(ETSICommitmentType type) {
		if (commitmentTypes.contains(type)) {
			if(type!=null){
				throw new IllegalArgumentException(StringTable.get(68300) + type.getIdentifier());
			}else{
				throw new IllegalArgumentException(StringTable.get(68354));
			}
		}
		this.commitmentTypes.add(type);
	}

	public CommitmentRuleType getCommitmentRule()
			throws ETSISignaturePolicyException {
		CommitmentRuleType cr;
		SelectedCommitmentTypeListType selectedCommitmentTypesListType;
		// A rule with no types cannot be encoded.
		if (commitmentTypes.size() == 0) {
			throw new IllegalArgumentException(
					StringTable.get(68023));
		}
		cr = new CommitmentRuleType();
		selectedCommitmentTypesListType = new SelectedCommitmentTypeListType();
		for (int i = 0; i < commitmentTypes.size(); i++) {
			ETSICommitmentType type = (ETSICommitmentType)commitmentTypes.get(i);
			SelectedCommitmentType selectedCommitmentType = new SelectedCommitmentType();
			if (type != null) {
				selectedCommitmentType.setRecognizedCommitmentType(type
						.getCommitmentType());
			} else {
				// A null entry is written as an empty element carrying a fixed string-table value.
				selectedCommitmentType.setEmpty(StringTable.get(103532));
			}
			selectedCommitmentTypesListType.getSelCommitmentType().add(
					selectedCommitmentType);
		}
		cr.setSelCommitmentTypes(selectedCommitmentTypesListType);
		if (signerAndVerifierRules != null) {
			cr.setSignerAndVerifierRules(signerAndVerifierRules
					.toJaxb());
		}
		if (signingCertTrustCondition != null) {
			cr.setSigningCertTrustCondition(signingCertTrustCondition
					.toSigningCertTrustConditionType());
		}
		if (timeStampTrustCondition != null) {
			cr.setTimeStampTrustCondition(timeStampTrustCondition.toJaxb());
		}
		if (attributeTrustCondition != null) {
			cr.setRoleTrustCondition(attributeTrustCondition.toJaxb());
		}
		if (algorithmConstraintSet != null) {
			cr.setAlgorithmConstraintSet(algorithmConstraintSet
					.toJaxb());
		}
		return cr;
	}

	public ETSISignerAndVerifierRules getSignerAndVeriferRules() {
		return signerAndVerifierRules;
	}

	public void setSignerAndVeriferRules(ETSISignerAndVerifierRules rules) {
		this.signerAndVerifierRules = rules;
	}

	public ETSISigningCertTrustCondition getSigningCertTrustCondition() {
		return signingCertTrustCondition;
	}

	public void setSigningCertTrustCondition(ETSISigningCertTrustCondition signingCertTrustCondition) {
		this.signingCertTrustCondition = signingCertTrustCondition;
	}

	public ETSITimestampTrustCondition getTimeStampTrustCondition() {
		return timeStampTrustCondition;
	}

	public void setTimeStampTrustCondition(ETSITimestampTrustCondition timeStampTrustCondition) {
		this.timeStampTrustCondition = timeStampTrustCondition;
	}

	public ETSIAttributeTrustCondition getAttributeTrustCondition() {
		return attributeTrustCondition;
	}

	public void setAttributeTrustCondition(ETSIAttributeTrustCondition attributeTrustCondition) {
		this.attributeTrustCondition = attributeTrustCondition;
	}

	public ETSIAlgorithmConstraintSet getAlgorithmConstraintSet() {
		return algorithmConstraintSet;
	}

	public void setAlgorithmConstraintSet(ETSIAlgorithmConstraintSet algorithmConstraintSet) {
		this.algorithmConstraintSet = algorithmConstraintSet;
	}

	public ETSISignPolExtensions getExtensions() {
		return extensions;
	}

	public void setExtensions(ETSISignPolExtensions extensions) {
		this.extensions = extensions;
	}

	/**
	 * Lists the types found in both rules as identifier strings, using a fixed label for the empty
	 * type or a type without an identifier. The result is empty when either rule has no types. For
	 * this rule [A, empty] and the other [empty, B], only the empty label is returned.
	 */
	public List getOverlapingCommitmentTypes(ETSICommitmentRule commitmentRule){
		List overlappingCommitmentTypes = new ArrayList();
		if(commitmentTypes.size()!=0 && commitmentRule.commitmentTypes.size()!=0){
			for(int i=0; i<commitmentTypes.size(); i++){
				ETSICommitmentType commitmentType = (ETSICommitmentType)commitmentTypes.get(i);
				if(commitmentRule.commitmentTypes.contains(commitmentType)){
					if(commitmentType==null || commitmentType.getIdentifier()==null){
						overlappingCommitmentTypes.add(StringTable.get(68017));
					}else{
						overlappingCommitmentTypes.add(commitmentType.getIdentifier().getAlgId());
					}
				}
			}
		}
		return overlappingCommitmentTypes;
	}
	/**
	 * A null identifier matches the rule's empty entry, and any other identifier matches a
	 * non-null type whose identifier equals it; the first match ends the scan.
	 */
	public boolean supportCommitment(ASN1ObjectIdentifier commitmentIdentifier){
		boolean ret = false;
		for(int i=0; i<commitmentTypes.size(); i++){
			ETSICommitmentType commitmentType = (ETSICommitmentType)commitmentTypes.get(i);
			if(commitmentIdentifier==null){
				if(commitmentType==null){
					ret = true;
					break;
				}
			}else if(commitmentType!=null && commitmentIdentifier.equals(commitmentType.getIdentifier())){
				ret = true;
				break;
			}
		}
		return ret;
	}
}
