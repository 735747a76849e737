/*
 * Wraps a jaxb NameConstraintsType and returns it unchanged from its getter.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.NameConstraintsType;

public class ETSINameConstraints {
	
	private NameConstraintsType nameConstraintsType;
	
	public ETSINameConstraints() {
		super();
	}

	/**
	 * Package-private, so only this package can set the value; the no-arg constructor leaves it
	 * null.
	 */
	ETSINameConstraints(NameConstraintsType nameConstraintsType) {
		super();
		this.nameConstraintsType = nameConstraintsType;
	}
	
	public NameConstraintsType getNameConstraints() throws ETSISignaturePolicyException
	{
		return nameConstraintsType;
	}
	
}
