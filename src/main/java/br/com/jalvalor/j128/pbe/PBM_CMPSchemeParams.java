/*
 * Carries a CMP algorithm spec and exposes a factory bound to it, so a scheme can be rebuilt from
 * the parameters without a registered alias.
 */
package br.com.jalvalor.j128.pbe;

import java.util.HashSet;
import java.util.Set;

public class PBM_CMPSchemeParams implements PBMSchemeParameters {

    private PBM_CMPSchemeAlgSpec algSpec;

    /**
     * Ignores the alias and builds a scheme from the enclosing params' spec; its alias set is
     * always a fresh, empty set.
     */
    private class Factory implements PBMSchemeFactory {
        public PBMScheme createPBMScheme (String alias) throws PBEException {
            return new PBM_CMPScheme (algSpec);
        }
        public Set getAliasSet () {
            return new HashSet ();
        }
    }

    private Factory factory = new Factory ();

    public PBM_CMPSchemeParams (PBM_CMPSchemeAlgSpec algSpec) {
        this.algSpec = algSpec;
    }

    public PBM_CMPSchemeAlgSpec getAlgSpec () {
        return algSpec;
    }

    public PBMSchemeFactory getPBMSchemeFactory () {
        return factory;
    }
}
