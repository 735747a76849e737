/*
 * Holds a signing policy's commitment rules and keeps any commitment type from belonging to two
 * rules, so a lookup by commitment identifier finds at most one match. Rules come either from the
 * parsed JAXB list, which is kept as the cached encoded form, or from manual adds and removes,
 * which drop that cache. toJaxb returns the cache when it holds rules; otherwise it rebuilds the
 * cache from the rule objects.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CommitmentRulesListType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ETSICommitmentRules {
	private List commitmentRules;
	// cached JAXB form, rebuilt after any change to the rule list
	private CommitmentRulesListType commitmentRulesJaxb;

	public ETSICommitmentRules() {
		this.commitmentRules = new ArrayList();
	}

	/**
	 * Each rule is checked against the rules added before it, so an overlap anywhere in the parsed
	 * list throws ETSISignaturePolicyException.
	 */
	ETSICommitmentRules(CommitmentRulesListType commitmentRulesList)
			throws ETSISignaturePolicyException {
		this.commitmentRules = new ArrayList();
		int listSize = commitmentRulesList.getCommitmentRule().size();
		for (int i = 0; i < listSize; i++) {
			ETSICommitmentRule commitmentRule = new ETSICommitmentRule(
					commitmentRulesList.getCommitmentRule().get(i));
			checkOverlap(commitmentRule);
			commitmentRules.add(commitmentRule);
		}
		this.commitmentRulesJaxb = commitmentRulesList;
	}

	public void addCommitmentRule(ETSICommitmentRule commitmentRule) throws ETSISignaturePolicyException{
		checkOverlap(commitmentRule);
		commitmentRules.add(commitmentRule);
		invalidateJaxb();
	}

	public void removeCommitmentRule(ETSICommitmentRule commitmentRule) {
		commitmentRules.remove(commitmentRule);
		invalidateJaxb();
	}

	/**
	 * Compares the candidate with every stored rule and throws on the first one that shares any
	 * commitment type.
	 */
	private void checkOverlap(ETSICommitmentRule commitmentRule)
			throws ETSISignaturePolicyException {
		for (int i = 0; i < commitmentRules.size(); i++) {
			ETSICommitmentRule rule = (ETSICommitmentRule)commitmentRules.get(i);
			List overlaps = rule.getOverlapingCommitmentTypes(commitmentRule);
			if (overlaps.size() != 0) {
				StringBuffer sb = new StringBuffer();
				int j;
				// Joins the overlap labels with a string-table separator; j stops at the last
				// index, so that entry gets no trailing separator.
				for (j = 0; j < overlaps.size() - 1; j++) {
					sb.append((String)overlaps.get(j)).append(StringTable.get(2935));
				}
				sb.append((String)overlaps.get(j));
				throw new ETSISignaturePolicyException(StringTable.get(68647));
			}
		}
	}

	CommitmentRulesListType toJaxb() throws ETSISignaturePolicyException {
		// with no rules at all, a default rule for the empty commitment type is used
		if ((commitmentRulesJaxb == null || commitmentRulesJaxb
				.getCommitmentRule().size() == 0) && commitmentRules.size() == 0) {
			ETSICommitmentRule defaultCommitmentRule = new ETSICommitmentRule();
			defaultCommitmentRule.addCommitmentType(null);
			// The default rule is stored in the live list, so after this call it shows up in
			// getCommitmentRuleList and in later lookups.
			commitmentRules.add(defaultCommitmentRule);
		}
		if (commitmentRulesJaxb == null
				|| commitmentRulesJaxb.getCommitmentRule().size() == 0) {
			commitmentRulesJaxb = new CommitmentRulesListType();
			for (int i = 0; i < commitmentRules.size(); i++) {
				ETSICommitmentRule rule = (ETSICommitmentRule)commitmentRules.get(i);
				commitmentRulesJaxb.getCommitmentRule().add(rule.getCommitmentRule());
			}
		}
		return commitmentRulesJaxb;
	}

	private void invalidateJaxb() {
		this.commitmentRulesJaxb = null;
	}

	public List getCommitmentRuleList() {
		return Collections.unmodifiableList(commitmentRules);
	}

	public ETSICommitmentRule getCommitmentRule(
			ASN1ObjectIdentifier commitmentIdentifier) {
		ETSICommitmentRule ret = null;
		for (int i = 0; i < commitmentRules.size(); i++) {
			ETSICommitmentRule rule = (ETSICommitmentRule)commitmentRules.get(i);
			if (rule.supportCommitment(commitmentIdentifier)) {
				ret = rule;
				break;
			}
		}
		return ret;
	}

	/**
	 * A null string looks up the rule covering the empty commitment; any other string is parsed as
	 * an object identifier.
	 */
	public ETSICommitmentRule getCommitmentRule(String commitmentId) {
		return getCommitmentRule(commitmentId != null ? new ASN1ObjectIdentifier(
				commitmentId)
				: null);
	}
}
