/*
 * Adapts the PBKDF2 scheme registry to the PBM factory interface: each alias resolves to a PBKDF2
 * scheme wrapped in PBM_PKCS5Scheme, and the alias set comes straight from that registry.
 */
package br.com.jalvalor.j128.pbe;

import java.util.Set;

public class PBM_PKCS5SchemeFactory implements PBMSchemeFactory {

    public PBM_PKCS5SchemeFactory () {
    }

    public PBMScheme createPBMScheme (String alias) throws PBEException {
        PBKDF2Scheme scheme = PBKDF2SchemeFactory.getScheme (alias);
        // Unregistered aliases fail here rather than producing a scheme with no configuration.
        if (scheme == null) {
            throw new PBEException ("Alias (" + alias + ") not registered in PBKDF2 Scheme factory");
        }
        return new PBM_PKCS5Scheme (scheme);
    }

    public Set getAliasSet () {
        return PBKDF2SchemeFactory.getAliases (0);
    }
}
