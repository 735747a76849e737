/*
 * Holds the static alias registry of PKCS#12 MAC specs and creates PBM_PKCS12Scheme objects for
 * registered aliases. The registry is seeded when the class loads with HMACwithSHA1 over SHA1,
 * using key size 20 and digest input size 64.
 */
package br.com.jalvalor.j128.pbe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PBM_PKCS12SchemeFactory implements PBMSchemeFactory {

    private static final String SHA1_ALG_NAME = "SHA1";
    private static final String HMAC_SHA1_ALG_NAME = "HMACwithSHA1";
    private static final int HMAC_SHA1_KEY_SIZE = 20;
    private static final int SHA1_INPUT_SIZE = 64;

    /**
     * Static, so it is shared by all instances and all register callers.
     */
    private static Map algSpecs = new HashMap();

    static {
        PBM_PKCS12SchemeAlgSpec as = new PBM_PKCS12SchemeAlgSpec (HMAC_SHA1_ALG_NAME, SHA1_ALG_NAME, HMAC_SHA1_KEY_SIZE, SHA1_INPUT_SIZE);
        register (as);
    }

    public static void register (PBM_PKCS12SchemeAlgSpec algSpec) {
        Set s = algSpec.getAliases();
        Iterator i = s.iterator();
        while (i.hasNext()) {
            // Re-registering an alias overwrites its previous spec.
            algSpecs.put (i.next(), algSpec);
        }
    }

    private static PBM_PKCS12SchemeAlgSpec getAlgSpec (String alias) {
        return (PBM_PKCS12SchemeAlgSpec) algSpecs.get (alias);
    }

    public PBMScheme createPBMScheme (String alias) throws PBEException {
        PBM_PKCS12SchemeAlgSpec algSpec = getAlgSpec (alias);
        if (algSpec == null) {
            // Unknown aliases fail here rather than yielding a scheme with no spec.
            throw new PBEException ("Alias (" + alias + ") not registered in PBM_PKCS12 Scheme factory");
        }
        return new PBM_PKCS12Scheme (algSpec);
    }

    public Set getAliasSet () {
        // A live view of the map's keys, so it reflects later registrations.
        return algSpecs.keySet();
    }
}
