/*
 * Maps algorithm aliases to PBE_PKCS12SchemeAlgSpec entries and builds a PBE_PKCS12Scheme for an
 * alias on request. The static block fills the shared algSpecs table once, when the class is
 * initialized, and pairs each cipher with SHA1 and a key size in bytes. Block ciphers also get an
 * IV size and a factory that wraps the IV bytes in the cipher's parameter spec. register files a
 * spec under every alias the spec reports, and createPBEScheme and the alias-set methods read that
 * same table.
 */
package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * Factory for PBE_PKCS12Scheme algorithms.
 */
public class PBE_PKCS12SchemeFactory implements PBESchemeFactory {
    /**
     * 
     * RC2 128 algorithm alias.
     */
    private static final String RC2_128_ALG_NAME = "RC2-128";

    /**
     * 
     * RC2 40 algorithm alias.
     */
    private static final String RC2_40_ALG_NAME = "RC2-40";

    /**
     * 
     * RC2 algorithm IV size
     */
    private static final int RC2_IV_SIZE = 8;

    /**
     * 
     * RC4 128 algorithm alias.
     */
    private static final String RC4_128_ALG_NAME = "RC4-128";

    /**
     * 
     * RC4 40 algorithm alias.
     */
    private static final String RC4_40_ALG_NAME = "RC4-40";

    /**
     * 
     * 3DES algorithm alias.
     */
    private static final String TRIPLE_DES_ALG_NAME = "TripleDES";

    /**
     * 
     * 3DES algorithm key size.
     */
    private static final int TRIPLE_DES_KEY_SIZE = 24;

    /**
     * 
     * 3DES algorithm IV size.
     */
    private static final int TRIPLE_DES_IV_SIZE = 8;

    /**
     * 
     * SHA1 algorithm alias.
     */
    private static final String SHA1_ALG_NAME = "SHA1";

    /**
     * 
     * SHA1 algorithm input size, in bytes.
     */
    private static final int SHA1_INPUT_SIZE = 64;

    /**
     * Shared by every instance; it must be declared before the static block, since static
     * initializers run in text order and register would otherwise meet a null map.
     */
    private static Map algSpecs = new HashMap();

    static {
	// TripleDES
	PBE_PKCS12SchemeCipherSpecFactory specFactory = new PBE_PKCS12SchemeCipherSpecFactory() {
	    public AlgorithmParameterSpec createSpec(byte[] iv) {
		return new IvParameterSpec(iv);
	    }
	};

	// Both 3DES entries share one factory that wraps the raw IV in an IvParameterSpec; the DESede
	// entry passes one more argument, "PBE".
	register(new PBE_PKCS12SchemeAlgSpec(TRIPLE_DES_ALG_NAME,
		SHA1_ALG_NAME, TRIPLE_DES_KEY_SIZE, SHA1_INPUT_SIZE,
		specFactory, TRIPLE_DES_IV_SIZE));

	register(new PBE_PKCS12SchemeAlgSpec("DESede", SHA1_ALG_NAME,
		TRIPLE_DES_KEY_SIZE, SHA1_INPUT_SIZE, specFactory,
		TRIPLE_DES_IV_SIZE, "PBE"));
	// RC2
	specFactory = new PBE_PKCS12SchemeCipherSpecFactory() {
	    public AlgorithmParameterSpec createSpec(byte[] iv) {
		return new RC2ParameterSpec(40, iv);
	    }
	};

	// Key sizes are in bytes and match the RC2 effective bits: 5 bytes is 40 bits, as in
	// RC2ParameterSpec(40, iv), and 16 bytes is 128.
	register(new PBE_PKCS12SchemeAlgSpec(RC2_40_ALG_NAME, SHA1_ALG_NAME,
		5, SHA1_INPUT_SIZE, specFactory, RC2_IV_SIZE));

	specFactory = new PBE_PKCS12SchemeCipherSpecFactory() {
	    public AlgorithmParameterSpec createSpec(byte[] iv) {
		return new RC2ParameterSpec(128, iv);
	    }
	};
	register(new PBE_PKCS12SchemeAlgSpec(RC2_128_ALG_NAME, SHA1_ALG_NAME,
		16, SHA1_INPUT_SIZE, specFactory, RC2_IV_SIZE));

	// RC4
	register(new PBE_PKCS12SchemeAlgSpec(RC4_40_ALG_NAME, SHA1_ALG_NAME, 5,
		SHA1_INPUT_SIZE));

	register(new PBE_PKCS12SchemeAlgSpec(RC4_128_ALG_NAME, SHA1_ALG_NAME,
		16, SHA1_INPUT_SIZE));
    }

    /**
     * Registers the algorithm spec under each of its aliases.
     * 
     * @param algSpec
     */
    public static void register(PBE_PKCS12SchemeAlgSpec algSpec) {
	Set aliases = algSpec.getAliases();
	for (Iterator iter = aliases.iterator(); iter.hasNext();) {
	    // HashMap.put replaces silently, so an alias that is already present goes to the spec
	    // registered last.
	    algSpecs.put(iter.next(), algSpec);
	}
    }

    private static PBE_PKCS12SchemeAlgSpec getAlgSpec(String alias) {
	return (PBE_PKCS12SchemeAlgSpec) algSpecs.get(alias);
    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBESchemeFactory#createPBEScheme(java.lang.String)
     */
    public PBEScheme createPBEScheme(String alias) throws PBEException {
	PBE_PKCS12SchemeAlgSpec algSpec = getAlgSpec(alias);
	// A new scheme is built on each call; an alias that is not in the table raises PBEException.
	if (algSpec != null)
	    return new PBE_PKCS12Scheme(algSpec);
	else
	    throw new PBEException("Alias (" + alias
		    + ") not registered in PBE_PKCS12 Scheme factory");
    }

    public static Set staticGetAliasSet() {
	// Returns the map's live key view, not a copy: later registrations show up in it, and removing
	// a key from it removes the entry.
	return algSpecs.keySet();
    }

    public Set getAliasSet() {
	return staticGetAliasSet();
    }
}
