/*
 * Wraps a schema extensions object built from a parsed policy and reports how many extension
 * entries it holds, with zero for an instance made by the empty constructor.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignPolExtensionsType;

public class ETSISignPolExtensions {

	private SignPolExtensionsType signPolExtensions;

	public ETSISignPolExtensions()
	{
	    
	}
	
	/**
	 * Keeps the given object itself, so later changes to its list show in size().
	 */
	ETSISignPolExtensions(SignPolExtensionsType signPolExtensions) throws ETSISignaturePolicyException {
        this.signPolExtensions = signPolExtensions;
    }
	
	public int size() {
	    // A null wrapped object, as after the empty constructor, counts as zero entries.
	    return signPolExtensions != null ? signPolExtensions.getSignPolExtension().size() : 0;
	}
	
	public SignPolExtensionsType getSignPolExtensions() {
		return signPolExtensions;
	} 
}
