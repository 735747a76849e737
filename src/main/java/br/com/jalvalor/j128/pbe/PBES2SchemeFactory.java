/*
 * Creates PBES2Scheme objects for aliases that PBKDF2SchemeFactory resolves, rejects unknown
 * aliases with a PBEException, and reports the alias set PBKDF2SchemeFactory returns for selector
 * 1.
 */
package br.com.jalvalor.j128.pbe;

import java.util.Set;

public class PBES2SchemeFactory implements PBESchemeFactory {
    public PBES2SchemeFactory() {
    }

    public PBEScheme createPBEScheme(String alias) throws PBEException {
	    PBKDF2Scheme scheme = PBKDF2SchemeFactory.getScheme(alias);
	    if (scheme == null) {
	        throw new PBEException("Alias (" + alias + ") not registered in PBKDF2 Scheme factory");
	    }

	    return new PBES2Scheme(scheme);
	}
	
	public Set getAliasSet() {
	    return PBKDF2SchemeFactory.getAliases(1);
	}
}
