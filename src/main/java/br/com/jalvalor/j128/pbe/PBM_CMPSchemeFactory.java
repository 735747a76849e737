/*
 * Keeps a process-wide registry of CMP MAC algorithm specs, filled with an HMACwithSHA1/SHA1 entry
 * when the class loads, and hands out PBM_CMPScheme instances looked up by alias. Specs can also
 * be found by their digest and Mac OID pair.
 */
package br.com.jalvalor.j128.pbe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PBM_CMPSchemeFactory implements PBMSchemeFactory {

    private static final String HMAC_SHA1_ALG_NAME = "HMACwithSHA1";
    private static final String SHA1_ALG_NAME = "SHA1";

    private static final String SHA1_OID = "1.3.14.3.2.26";
    private static final int DEFAULT_HMAC_SHA1_KEY_SIZE = 20;
    private static final String HMAC_SHA1_OID = "1.3.6.1.5.5.8.1.2";

    /**
     * Both maps are static, so every factory instance and every register caller share them.
     */
    private static Map algSpecs = new HashMap();
    /**
     * Keyed by the string digestOid + "/" + macOid.
     */
    private static Map algByOid = new HashMap ();

    static {
        PBM_CMPSchemeAlgSpec as = new PBM_CMPSchemeAlgSpec (HMAC_SHA1_ALG_NAME, HMAC_SHA1_OID, DEFAULT_HMAC_SHA1_KEY_SIZE, SHA1_ALG_NAME, SHA1_OID);
        register (as);
    }

    public static void register (PBM_CMPSchemeAlgSpec algSpec) {
        Set s = algSpec.getAliases();
        Iterator i = s.iterator();
        while (i.hasNext()) {
            // A later spec registered under an existing alias replaces the earlier one.
            algSpecs.put (i.next(), algSpec);

            algByOid.put (algSpec.getDigestOid()+"/"+algSpec.getMacOid(), algSpec);
        }
    }

    private static PBM_CMPSchemeAlgSpec getAlgSpec (String alias) {
        return (PBM_CMPSchemeAlgSpec) algSpecs.get (alias);
    }

    public static PBM_CMPSchemeAlgSpec getAlgSpec (String digestOid, String macOid) {
        // Example: digest OID 1.3.14.3.2.26 and Mac OID 1.3.6.1.5.5.8.1.2 form the key
        // "1.3.14.3.2.26/1.3.6.1.5.5.8.1.2", which finds the default spec; an unregistered pair
        // returns null.
        return (PBM_CMPSchemeAlgSpec) algByOid.get (digestOid+"/"+macOid);
    }

    public PBMScheme createPBMScheme (String alias) throws PBEException {
        PBM_CMPSchemeAlgSpec algSpec = getAlgSpec (alias);
        if (algSpec == null) {
            throw new PBEException ("Alias (" + alias + ") not registered in PBM_CMP Scheme factory");
        }
        return new PBM_CMPScheme (algSpec);
    }

    public Set getAliasSet () {
        return staticGetAliasSet ();
    }

    public static Set staticGetAliasSet () {
        // Returns the map's live key view, so later register calls show up in it.
        return algSpecs.keySet ();
    }
}
