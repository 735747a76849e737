/*
 * Keeps a static registry from alias to PBES1SchemeAlgSpec and creates PBES1Scheme instances from
 * it. The static block registers six pairings: DES or RC2-64, each with MD2, MD5 or SHA1. Each
 * spec is stored under every one of its aliases. Looking up an unregistered alias gives null,
 * which createPBEScheme turns into a PBEException.
 */
package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

public class PBES1SchemeFactory implements PBESchemeFactory {
	private final static String RC2_64_ALG_NAME = "RC2-64";
	private final static String DES_ALG_NAME = "DES";
	private final static String MD2_ALG_NAME = "MD2";
	private final static String MD5_ALG_NAME = "MD5";
	private final static String SHA1_ALG_NAME = "SHA1";

    private static Map algSpecs = new HashMap();

	static {
	    // The DES entries wrap the 8-byte IV in a plain IvParameterSpec.
	    PBES1SchemeCipherSpecFactory specFactory = new PBES1SchemeCipherSpecFactory() {
			public AlgorithmParameterSpec createSpec(byte[] iv) {
				return new IvParameterSpec(iv);
			}
		};
		register(new PBES1SchemeAlgSpec(DES_ALG_NAME, MD2_ALG_NAME, specFactory));
		register(new PBES1SchemeAlgSpec(DES_ALG_NAME, MD5_ALG_NAME, specFactory));
		register(new PBES1SchemeAlgSpec(DES_ALG_NAME, SHA1_ALG_NAME, specFactory));

	    specFactory = new PBES1SchemeCipherSpecFactory() {
			public AlgorithmParameterSpec createSpec(byte[] iv) {
					// Passes 64 as the RC2 effective key size in bits, together with the IV.
					return new RC2ParameterSpec(64, iv);
			}
		};
		register(new PBES1SchemeAlgSpec(RC2_64_ALG_NAME, MD2_ALG_NAME, specFactory));
		register(new PBES1SchemeAlgSpec(RC2_64_ALG_NAME, MD5_ALG_NAME, specFactory));
		register(new PBES1SchemeAlgSpec(RC2_64_ALG_NAME, SHA1_ALG_NAME, specFactory));
	}
	
	public static void register(PBES1SchemeAlgSpec algSpec) {
		Set aliases = algSpec.getAliases();
		Iterator iterator = aliases.iterator();
		while (iterator.hasNext()) {
			// If an alias is already present, a later registration replaces the earlier spec for
			// that alias.
			algSpecs.put(iterator.next(), algSpec);
		}
	}
	
	public static PBES1SchemeAlgSpec getAlgSpec(String alias) {
		return (PBES1SchemeAlgSpec) algSpecs.get(alias);
	}

    public PBEScheme createPBEScheme(String alias) throws PBEException {
	    PBES1SchemeAlgSpec algSpec = getAlgSpec(alias);
	    if (algSpec == null) {
	        throw new PBEException("Alias (" + alias + ") not registered in PBES1 Scheme factory");
	    }

	    return new PBES1Scheme(algSpec);
	}
	
	public static Set staticGetAliasSet() {
	    // Returns the map's live key view, so aliases registered later appear in it, and removing
	    // from the set removes the registry entry.
	    return algSpecs.keySet();
	}
	
	public Set getAliasSet() {
	    return staticGetAliasSet();
	}
}
