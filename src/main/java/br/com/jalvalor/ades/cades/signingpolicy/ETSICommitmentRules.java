/*
 * Holds the ordered commitment rules of a signing policy and rejects any rule that shares a
 * commitment type with one already held. The ASN.1 form is cached in asn1Rules: kept from parsing,
 * built lazily by toCommitmentRules, and cleared by add and remove. getCommitmentRule returns the
 * first rule that supports a requested OID, where null asks for the unspecified type.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CommitmentRules;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ETSICommitmentRules {
	private List commitmentRuleList;

	private CommitmentRules asn1Rules;

	public ETSICommitmentRules() {
		this.commitmentRuleList = new ArrayList();
	}

	/**
	 * Each parsed rule is checked against the ones before it, so a type repeated across rules
	 * rejects the whole policy.
	 */
	ETSICommitmentRules(CommitmentRules commitmentRules) throws ETSISignaturePolicyException {
		this.commitmentRuleList = new ArrayList();
		for (int i = 0, size = commitmentRules.size(); i < size; i++) {
			ETSICommitmentRule rule = new ETSICommitmentRule(commitmentRules.get(i));
			checkOverlap(rule);
			this.commitmentRuleList.add(rule);
		}
		this.asn1Rules = commitmentRules;
	}

	public void addCommitmentRule(ETSICommitmentRule newCommitmentRule) throws ETSISignaturePolicyException {
		checkOverlap(newCommitmentRule);
		this.commitmentRuleList.add(newCommitmentRule);
		clearCache();
	}

	public void removeCommitmentRule(ETSICommitmentRule commitmentRule) {
		this.commitmentRuleList.remove(commitmentRule);
		clearCache();
	}

	/**
	 * Throws as soon as any held rule shares a type with newRule, including the unspecified type.
	 */
	private void checkOverlap(ETSICommitmentRule newRule) throws ETSISignaturePolicyException {
		for (int i = 0; i < this.commitmentRuleList.size(); i++) {
			List overlapingTypes = ((ETSICommitmentRule) this.commitmentRuleList.get(i))
					.getOverlapingCommitmentTypes(newRule);
			if (overlapingTypes.size() != 0) {
				StringBuffer oids = new StringBuffer();
				int j = 0;
				for (; j < overlapingTypes.size() - 1; j++) {
					oids.append((String) overlapingTypes.get(j)).append(StringTable.lookup(2935));
				}
				oids.append((String) overlapingTypes.get(j));
				throw new ETSISignaturePolicyException(StringTable.lookup(68647));
			}
		}
	}

	/**
	 * With no rules at all, adds one rule holding only the unspecified type, so the output is
	 * never empty; this default rule stays in the list afterwards.
	 */
	CommitmentRules toCommitmentRules() throws ETSISignaturePolicyException {
		if (((asn1Rules == null) || (asn1Rules.size() == 0)) && (this.commitmentRuleList.size() == 0)) {
			// Nenhum compromisso baseado em politica
			ETSICommitmentRule rule = new ETSICommitmentRule();// Cria a regra
																// para
																// qualquer
																// compromisso
			rule.addCommitmentType(null);
			this.commitmentRuleList.add(rule);
		}
		// A cached form is returned as is, so edits made through a held rule's setters show only
		// after add or remove clears the cache.
		if ((asn1Rules == null) || (asn1Rules.size() == 0)) {
			asn1Rules = new CommitmentRules();
			for (int i = 0; i < this.commitmentRuleList.size(); i++) {
				ETSICommitmentRule rule = (ETSICommitmentRule) this.commitmentRuleList.get(i);
				asn1Rules.add(rule.getCommitmentRule());
			}
		}
		return asn1Rules;
	}

	private void clearCache() {
		this.asn1Rules = null;
	}

	public List getCommitmentRuleList() {
		return Collections.unmodifiableList(this.commitmentRuleList);
	}

	public ETSICommitmentRule getCommitmentRule(ASN1ObjectIdentifier oid) {
		ETSICommitmentRule result = null;
		for (int i = 0; i < this.commitmentRuleList.size(); i++) {
			ETSICommitmentRule rule = (ETSICommitmentRule) this.commitmentRuleList.get(i);
			if (rule.supportCommitment(oid)) {
				result = rule;
				break;
			}
		}
		return result;
	}

	public ETSICommitmentRule getCommitmentRule(String oid) {
		return getCommitmentRule(oid != null ? new ASN1ObjectIdentifier(oid) : null);
	}
}
