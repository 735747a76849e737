package br.com.jalvalor.j128.pbe;

import java.util.Set;

public class PKCS12ParamsFactory extends PBEStandardParamsFactory {

    /** Creates a new instance of PKCS12ParamsFactory */
    public PKCS12ParamsFactory() {
    }

    /**
     * Aliases come from the PKCS#12 encryption scheme factory.
     */
    public Set getAliasSet () {
        return PBE_PKCS12SchemeFactory.staticGetAliasSet ();
    }
}
