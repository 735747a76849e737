/*
 * Models one commitment rule of a signing policy: a list of commitment types, where a null entry
 * stands for the unspecified type, plus optional signer and verifier rules, trust conditions,
 * algorithm constraints and extensions. A rule is either built empty and filled through setters,
 * or parsed from an ASN.1 CommitmentRule, which rejects an empty type list and duplicate types.
 * getCommitmentRule writes the state back to ASN.1. getOverlapingCommitmentTypes and
 * supportCommitment let the enclosing rule set detect collisions and pick the rule for a requested
 * commitment OID.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.CommitmentsType;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SelectedCommitmentTypes;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;

public class ETSICommitmentRule {
	private List commitmentTypes; //ETSICommitmentType (pode conter o tipo nulo = nao especificado)

	private ETSISignerAndVerifierRules signerAndVerifierRules;

	private ETSISigningCertTrustCondition signingCertTrustCondition;

	private ETSITimestampTrustCondition timeStampTrustCondition;

	private ETSIAttributeTrustCondition attributeTrustCondition;

	private ETSIAlgorithmConstraintSet algorithmConstraintSet;

	private ETSISignPolExtensions extensions;

	private CommitmentRule asn1Rule;

	public ETSICommitmentRule() {
		this.commitmentTypes = new ArrayList();
	}

	/**
	 * Each ASN.1 type becomes either null (the empty choice) or an ETSICommitmentType. A second
	 * null or a repeated OID throws IllegalArgumentException, while an empty type list throws
	 * ETSISignaturePolicyException.
	 */
	public ETSICommitmentRule(CommitmentRule commitmentRule) throws ETSISignaturePolicyException {
		this.commitmentTypes = new ArrayList();
		SelectedCommitmentTypes types = commitmentRule.getSelCommitmentTypes();
		if (types.size() == 0) {
			throw new ETSISignaturePolicyException(StringTable.lookup(68415));
		}
		for (int i = 0; i < types.size(); i++) {
			CommitmentsType type = types.get(i);
			if (type.isEmpty()) {
				if (this.commitmentTypes.contains(null)) {
					throw new IllegalArgumentException(
							StringTable.lookup(68465));
				}
				this.commitmentTypes.add(null);
			} else {
				// ETSICommitmentType equality compares only the OID, so entries that share an OID
				// collide even when their field of application or semantics differ.
				ETSICommitmentType commType = new ETSICommitmentType(type.getRecognizedCommitmentType());
				if (commitmentTypes.contains(commType)) {
					throw new IllegalArgumentException(StringTable.lookup(68506)
							+ commType.getIdentifier() + StringTable.lookup(68519));
				}
				this.commitmentTypes.add(commType);
			}
		}

		if (commitmentRule.hasSignerAndVeriferRules()) {
			this.signerAndVerifierRules = new ETSISignerAndVerifierRules(commitmentRule.getSignerAndVeriferRules());
		}
		if (commitmentRule.hasSigningCertTrustCondition()) {
			this.signingCertTrustCondition = new ETSISigningCertTrustCondition(commitmentRule
					.getSigningCertTrustCondition());
		}
		if (commitmentRule.hasTimeStampTrustCondition()) {
			this.timeStampTrustCondition = new ETSITimestampTrustCondition(commitmentRule.getTimeStampTrustCondition());
		}
		if (commitmentRule.hasAttributeTrustCondition()) {
			this.attributeTrustCondition = new ETSIAttributeTrustCondition(commitmentRule.getAttributeTrustCondition());
		}
		if (commitmentRule.hasAlgorithmConstraintSet()) {
			this.algorithmConstraintSet = new ETSIAlgorithmConstraintSet(commitmentRule.getAlgorithmConstraintSet());
		}
		if (commitmentRule.hasSignPolExtensions()) {
			this.extensions = new ETSISignPolExtensions(commitmentRule.getSignPolExtensions());
		}
		this.asn1Rule = commitmentRule;
	}

	/**
	 * Null is allowed once and means the unspecified type; repeating null or an existing OID
	 * throws IllegalArgumentException.
	 */
	public void addCommitmentType(ETSICommitmentType commitmentType) {
		if (commitmentTypes.contains(commitmentType)) {
			if (commitmentType != null) {
				throw new IllegalArgumentException(StringTable.lookup(68300)
						+ commitmentType.getIdentifier());
			} else {
				throw new IllegalArgumentException(StringTable.lookup(68354));
			}
		}

		this.commitmentTypes.add(commitmentType);
	}

	/**
	 * Throws IllegalArgumentException on an empty type list, then emits the types in list order,
	 * writing a null entry as an ASN.1 NULL choice; getCommitmentType sets only each type's OID.
	 */
	public CommitmentRule getCommitmentRule() throws ETSISignaturePolicyException {
		if (this.commitmentTypes.size() == 0) {
			throw new IllegalArgumentException(StringTable.lookup(68023));
		}
		CommitmentRule rule = new CommitmentRule();
		SelectedCommitmentTypes types = new SelectedCommitmentTypes();
		for (int i = 0; i < this.commitmentTypes.size(); i++) {
			ETSICommitmentType commitmentType = (ETSICommitmentType) this.commitmentTypes.get(i);
			CommitmentsType type = new CommitmentsType();
			if (commitmentType != null) {
				type.setRecognizedCommitmentType(commitmentType.getCommitmentType());
			} else {
				// Tipo de compromisso nao especificado
				type.setEmpty(new ASN1Null());
			}
			types.add(type);
		}
		rule.setSelCommitmentTypes(types);
		if (this.signerAndVerifierRules != null) {
			rule.setSignerAndVeriferRules(this.signerAndVerifierRules.buildSignerAndVerifierRules());
		}
		if (this.signingCertTrustCondition != null) {
			rule.setSigningCertTrustCondition(this.signingCertTrustCondition.buildSigningCertTrustCondition());
		}
		if (this.timeStampTrustCondition != null) {
			rule.setTimeStampTrustCondition(this.timeStampTrustCondition.toAsn1());
		}
		if (this.attributeTrustCondition != null) {
			rule.setAttributeTrustCondition(this.attributeTrustCondition.toAsn1());
		}
		if (this.algorithmConstraintSet != null) {
			rule.setAlgorithmConstraintSet(this.algorithmConstraintSet.toAsn1());
		}
		// An extensions object with no entries is treated as absent.
		if (this.extensions != null && this.extensions.size() > 0) {
			rule.setSignPolExtensions(this.extensions.getSignPolExtensions());
		}
		return rule;
	}

	public ETSISignerAndVerifierRules getSignerAndVeriferRules() {
		return signerAndVerifierRules;
	}

	public void setSignerAndVeriferRules(ETSISignerAndVerifierRules signerAndVerifierRules) {
		this.signerAndVerifierRules = signerAndVerifierRules;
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
	 * Lists each type of this rule that newRule also holds, as OID strings or a looked-up label
	 * for the unspecified type. Example: this rule {null, 1.2.3} against newRule {1.2.3} gives
	 * ["1.2.3"].
	 */
	public List getOverlapingCommitmentTypes(ETSICommitmentRule newRule) {
		List overlapingTypes = new ArrayList();
		if ((this.commitmentTypes.size() == 0) || (newRule.commitmentTypes.size() == 0)) {
			// Sem tipos de compromisso nao ha sobreposicao
			return overlapingTypes;
		}
		for (int i = 0; i < this.commitmentTypes.size(); i++) {
			ETSICommitmentType type = (ETSICommitmentType) this.commitmentTypes.get(i);
			if (newRule.commitmentTypes.contains(type)) {
				if (type == null || type.getIdentifier() == null) {
					overlapingTypes.add(StringTable.lookup(68017));
				} else {
					overlapingTypes.add(type.getIdentifier().toString());
				}
			}
		}
		return overlapingTypes;
	}

	/**
	 * A null request matches only a rule holding the unspecified type; a non-null OID must equal a
	 * listed identifier and never falls back to the unspecified type.
	 */
	public boolean supportCommitment(ASN1ObjectIdentifier requestedCommitment) {
		boolean isSupported = false;
		for (int i = 0; i < this.commitmentTypes.size(); i++) {
			ETSICommitmentType type = (ETSICommitmentType) this.commitmentTypes.get(i);
			if (requestedCommitment == null) {
				if (type == null) {
					return true;
				}
			} else {
				if ((type != null) && (requestedCommitment.equals(type.getIdentifier()))) {
					return true;
				}
			}
		}
		return isSupported;
	}

}
