package br.com.jalvalor.ades.xades.lpav2;

import br.com.jalvalor.ades.cades.lpav2.LPAException;
import br.com.jalvalor.ades.xades.lpav2.jaxb.ApprovedSignaturePoliciesListType;
import br.com.jalvalor.ades.xades.lpav2.jaxb.PolicyInfoType;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of approved XML signature policies (LPA v2, XML form): one PolicyInformation per
 * policy.
 */
public class ListaPAsAprovadasV2 {

	private ArrayList policyInfos = new ArrayList();

	public ListaPAsAprovadasV2() {
	}

	/**
	 * Adds one PolicyInformation per PolicyInfo, in document order. A null lpa throws
	 * NullPointerException.
	 */
	public ListaPAsAprovadasV2(ApprovedSignaturePoliciesListType lpa) throws LPAException {
		List infos = lpa.getPolicyInfo();
		for (int i = 0; i < infos.size(); i++)
			policyInfos.add(new PolicyInformation((PolicyInfoType) infos.get(i)));
	}

	/**
	 * The live list, not a copy.
	 */
	public ArrayList getPolicyInfos() {
		return policyInfos;
	}

	/**
	 * No duplicate check. Lookup returns the first match, so an earlier entry shadows a later one
	 * for the same policy.
	 */
	public void addPolicyInformation(PolicyInformation pi) {
		policyInfos.add(pi);
	}

	/**
	 * @return the entry that identifies policy (same OID and digest of its encoding), or null.
	 */
	public PolicyInformation getPolicyInformation(ETSISignaturePolicy policy) {
		for (int i = 0; i < policyInfos.size(); i++) {
			PolicyInformation pi = (PolicyInformation) policyInfos.get(i);
			if (pi.identify(policy))
				return pi;
		}
		return null;
	}
}
