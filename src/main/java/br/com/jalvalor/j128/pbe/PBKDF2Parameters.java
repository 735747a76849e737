package br.com.jalvalor.j128.pbe;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Set;

/**
 * PBKDF2 parameters.
 * <p>
 * Used to retrieve and encode information related to PBKDF2.
 */
public class PBKDF2Parameters implements PBESchemeParameters,
	PBMSchemeParameters {
    private PBKDF2Scheme scheme;

    /**
     * A null value means no engine spec. When encoded, the engine parameters are written as ASN.1
     * NULL.
     */
    private AlgorithmParameterSpec engineSpec;

    /**
     * Zero means no key length was given. The encoder writes a key length only when this is
     * greater than 0.
     */
    private int keySize;

    /**
     * Ignores the alias and builds a new PBES2Scheme on every call, around this instance's scheme.
     */
    private PBESchemeFactory pbeSchemeFactory = new PBESchemeFactory() {
	public PBEScheme createPBEScheme(String alias) {
	    return new PBES2Scheme(scheme);
	}

	public Set getAliasSet() {
	    // Returns null because this factory is not keyed by alias.
	    return null;
	}
    };

    /**
     * Ignores the alias and builds a new PBM_PKCS5Scheme on every call, around this instance's
     * scheme.
     */
    private PBMSchemeFactory pbmSchemeFactory = new PBMSchemeFactory() {
	public PBMScheme createPBMScheme(String alias) {
	    return new PBM_PKCS5Scheme(scheme);
	}

	public Set getAliasSet() {
	    return null;
	}
    };

    /**
     * Constructor.
     * 
     * @param scheme
     * @param engineSpec
     * @param keySize
     */
    public PBKDF2Parameters(PBKDF2Scheme scheme,
	    AlgorithmParameterSpec engineSpec, int keySize) {
	this.scheme = scheme;
	this.engineSpec = engineSpec;
	this.keySize = keySize;
    }

    /**
     * Constructor.
     * <p>
     * Calls {@link #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)}
     * with <code>engineSpec</code> equals to <code>null</code>.
     * 
     * @param scheme
     * @param keySize
     * @see #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)
     */
    public PBKDF2Parameters(PBKDF2Scheme scheme, int keySize) {
	this(scheme, null, keySize);
    }

    /**
     * Constructor.
     * <p>
     * Calls {@link #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)}
     * with <code>keySize</code> equals to <code>0</code>.
     * 
     * @param scheme
     * @param engineSpec
     * @see #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)
     */
    public PBKDF2Parameters(PBKDF2Scheme scheme,
	    AlgorithmParameterSpec engineSpec) {
	this(scheme, engineSpec, 0);
    }

    /**
     * Constructor.
     * <p>
     * Calls {@link #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)}
     * with <code>keySize</code> equals to <code>0</code> and
     * <code>engineSpec</code> equals to <code>null</code>.
     * 
     * @param scheme
     * @see #PBKDF2Parameters(PBKDF2Scheme, AlgorithmParameterSpec, int)
     */
    public PBKDF2Parameters(PBKDF2Scheme scheme) {
	this(scheme, null, 0);
    }

    /**
     * Returns the key size specified.
     * 
     * @return Returns the key size specified, or <code>0</code> if none.
     */
    public int getKeySize() {
	return keySize;
    }

    /**
     * Returns the scheme related to the PBKDF2 parameters instance.
     * 
     * @return The scheme.
     */
    public PBKDF2Scheme getScheme() {
	return this.scheme;
    }

    /**
     * Return the specification to be used to initialize the encryption engine.
     * 
     * @return A specification.
     */
    public AlgorithmParameterSpec getEngineSpec() {
	return this.engineSpec;
    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBESchemeParameters#getPBESchemeFactory()
     */
    public PBESchemeFactory getPBESchemeFactory() {
	return pbeSchemeFactory;
    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBMSchemeParameters#getPBMSchemeFactory()
     */
    public PBMSchemeFactory getPBMSchemeFactory() {
	return pbmSchemeFactory;
    }

    /**
     * {@link Object#toString()}
     * 
     * @param sb
     * @param tab
     */
    public void toString(StringBuffer sb, String tab) {
	sb.append("\n" + tab + "[PBKDF2Parameters\n");
	sb.append(tab + "\tscheme:");
	// The scheme must be non-null here.
	scheme.toString(sb, tab + "\t\t");
	sb.append("\n" + tab + "\tengineSpec:" + engineSpec + "\n");
	sb.append(tab + "\tkeySize:" + keySize + "\n");
	sb.append(tab + "]");
    }
}
