/*
 * Wraps a jaxb PolicyConstraintsType and returns it unchanged from its getter.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.PolicyConstraintsType;

public class ETSIPolicyConstraints {
	
	private PolicyConstraintsType policyConstraintsType;

	public ETSIPolicyConstraints() {
		super();
	}

	/**
	 * Package-private, so only this package sets the value; otherwise the getter returns null.
	 */
	ETSIPolicyConstraints(PolicyConstraintsType policyConstraintsType) {
		super();
		this.policyConstraintsType = policyConstraintsType;
	}
	
	public PolicyConstraintsType getPolicyConstraints()
	{
		return policyConstraintsType;
	}

}
