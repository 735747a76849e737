package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.pkcs.pkcs5.asn1.PKCS5v20Constants;

import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

/**
 *  This class work as a factory for the available PBKDF2 
 *         engines. Each engine type has a PBKDF2 engine and an associated 
 *         PBKDF2 encryption scheme.
 *
 * 
 */
public class PBKDF2EngineScheme {

    /**
     * 
     * The first type identifier.
     */
    public static final int PBMAC = 0;

    /**
     * 
     * The second type identifier.
     */
    public static final int PBE = 1;

    /**
     * This array is indexed by type, so PBMAC must stay 0 and PBE must stay 1. A type outside 0..1
     * makes getTypeName, getTypeNames and toString throw ArrayIndexOutOfBoundsException.
     */
    final static String typeName[] = { "PBM_PKCS5", "PBES2" };

    /**
     * 
     * RC2 algorihtm name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String RC2_ALG_NAME = "RC2";

    /**
     * 
     * RC2 algorihtm OID, used to register an Pbkdf2Engine Scheme.
     */
    public static final String RC2_OID = PKCS5v20Constants.RC2CBC.toString();

    /**
     * 
     * RC2 40 algorihtm name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String RC2_40_ALG_NAME = "RC2-40";

    /**
     * 
     * RC2 64 algorihtm name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String RC2_64_ALG_NAME = "RC2-64";

    /**
     * 
     * RC2 128 algorihtm name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String RC2_128_ALG_NAME = "RC2-128";

    /**
     * 
     * RC2 key size used when no engine spec is given.
     */
    public static final int RC2_DEFAULT_KEY_SIZE = 32;

    /**
     * 
     * DES algorihtm name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String DES_ALG_NAME = "DES";

    /**
     * 
     * DES algorihtm OID, used to register an Pbkdf2Engine Scheme.
     */
    public static final String DES_OID = PKCS5v20Constants.DESCBC.toString();

    /**
     * 
     * DES key size.
     */
    public static final int DES_KEY_SIZE = 8;

    /**
     * 
     * 3DES algorithm name
     */
    public static final String TRIPLE_DES_ALG_NAME = "TripleDES";

    /**
     * 
     * 3DES algorihtm OID, used to register an Pbkdf2Engine Scheme.
     */
    public static final String TRIPLE_DES_OID = PKCS5v20Constants.DES_EDE3_CBC
	    .toString();

    /**
     * 
     * 3DES key size.
     */
    public static final int TRIPLE_DES_KEY_SIZE = 24;

    /**
     * 
     * HMAC algorihtm SHA1 name, used to register an Pbkdf2Engine Scheme.
     */
    public static final String HMAC_SHA1_ALG_NAME = "HMACwithSHA1";

    /**
     * 
     * HMAC algorihtm SHA1 OID, used to register an Pbkdf2Engine Scheme.
     */
    public static final String HMAC_SHA1_OID = PKCS5v20Constants.ID_HMACWITHSHA1
	    .toString();

    /**
     * 
     * HMAC SHA1 key size name - the key length is 20 bytes.
     */
    public static final int HMAC_SHA1_KEY_SIZE = 20;

    /**
     * Holds every registered scheme. A new scheme with an existing name replaces the old one.
     */
    private static Map schemesByName = new HashMap();

    /**
     * Holds only schemes that have an OID. The fixed-size RC2 entries are therefore reachable by
     * name but never by OID.
     */
    private static Map schemesByOid = new HashMap();

    static {
	// DES and TripleDES
	register(new PBKDF2EngineScheme(PBE, DES_OID, DES_ALG_NAME,
		IvParameterSpec.class, DES_KEY_SIZE));
	register(new PBKDF2EngineScheme(PBE, TRIPLE_DES_OID,
		TRIPLE_DES_ALG_NAME, IvParameterSpec.class, TRIPLE_DES_KEY_SIZE));

	// RC2 with fixed key sizes
	register(new PBKDF2EngineScheme(PBE, null, RC2_40_ALG_NAME,
		RC2ParameterSpec.class, 5));
	// Key sizes are in bytes: 5, 8 and 16 give 40, 64 and 128 bit keys. None of these three has an
	// OID.
	register(new PBKDF2EngineScheme(PBE, null, RC2_64_ALG_NAME,
		RC2ParameterSpec.class, 8));
	register(new PBKDF2EngineScheme(PBE, null, RC2_128_ALG_NAME,
		RC2ParameterSpec.class, 16));

	// RC2 with the key size taken from the engine spec
	PBKDF2KeySizeCalculator rc2KeySizeCalculator = new PBKDF2KeySizeCalculator() {
	    // Converts effective key bits to bytes, so 128 bits gives 16 and 40 bits gives 5. Integer
	    // division drops any remainder, so 60 bits gives 7. A null spec gives 32 bytes. Any spec
	    // other than RC2ParameterSpec throws ClassCastException.
	    public int getKeySize(AlgorithmParameterSpec cipherSpec) {
		if (cipherSpec == null)
		    return RC2_DEFAULT_KEY_SIZE;
		return ((RC2ParameterSpec) cipherSpec).getEffectiveKeyBits() / 8;
	    }

	    public void toString(StringBuffer sb, String tab) {
		sb.append("[RC2 Key size calculator]");
	    }
	};
	// This is the only RC2 entry with an OID, so it is the one getSchemeByOid returns for RC2. Its
	// key size comes from the spec.
	register(new PBKDF2EngineScheme(PBE, RC2_OID, RC2_ALG_NAME,
		RC2ParameterSpec.class, rc2KeySizeCalculator));

	// HMAC
	register(new PBKDF2EngineScheme(PBMAC, HMAC_SHA1_OID,
		HMAC_SHA1_ALG_NAME, null, HMAC_SHA1_KEY_SIZE));
    }

    /**
     * Register a PBKDF2EngineScheme in order to inform the PBES2 and
     * PBM_PKCS5 schemes which engines are allowed to be used.
     * 
     * @param scheme
     */
    public static void register(PBKDF2EngineScheme scheme) {
	// The name entry is replaced, but an OID entry left by an earlier scheme with the same name is
	// not removed.
	schemesByName.put(scheme.getAlgName(), scheme);
	// A scheme with no OID can only be found by name.
	if (scheme.getOid() != null)
	    schemesByOid.put(scheme.getOid(), scheme);
    }

    /**
     * Retrieve a registered PBKDF2EngineScheme by its name.
     * 
     * @param name
     *                The PBKDF2EngineScheme's name.
     * @return The PBKDF2EngineScheme with name equal to the specified name or
     *         <CODE>null</CODE> if there is no PBKDF2EngineScheme registered
     *         with this name.
     */
    public static PBKDF2EngineScheme getSchemeByName(String name) {
	return (PBKDF2EngineScheme) schemesByName.get(name);
    }

    /**
     * Retrieve a registered PBKDF2EngineScheme by its OID.
     * 
     * @param oid
     * @return The PBKDF2EngineScheme with OID equal to the specified OID or
     *         <CODE>null</CODE> if there is no PBKDF2EngineScheme registered
     *         with this OID.
     */
    public static PBKDF2EngineScheme getSchemeByOid(String oid) {
	return (PBKDF2EngineScheme) schemesByOid.get(oid);
    }

    public static PBKDF2EngineScheme[] getSchemes() {
	PBKDF2EngineScheme[] result;
	// The array is sized to match the map, so toArray fills it in place. The order follows HashMap
	// iteration and is not the order of registration.
	result = new PBKDF2EngineScheme[schemesByName.size()];
	schemesByName.values().toArray(result);
	return result;
    }

    public static String[] getSchemeNames() {
	String[] result;
	result = new String[schemesByName.size()];
	schemesByName.keySet().toArray(result);
	return result;
    }

    public static String[] getTypeNames() {
	String[] result;
	// There is one entry per registered scheme, not per type. Both this and getSchemes walk the
	// values of the same map, so positions line up while the map is unchanged.
	result = new String[schemesByName.size()];
	int i = 0;
	for (Iterator iter = schemesByName.values().iterator(); iter.hasNext(); i++) {
	    PBKDF2EngineScheme scheme = (PBKDF2EngineScheme) iter.next();
	    result[i] = typeName[scheme.getType()];
	}
	return result;
    }

    public static String[] getSchemeOids() {
	String[] result;
	// Only schemes with an OID are counted, so this array can be shorter than the result of
	// getSchemeNames.
	result = new String[schemesByOid.size()];
	schemesByOid.keySet().toArray(result);
	return result;
    }

    private int type;

    private String algName;

    private String oid;

    /**
     * toString calls this without a null check, so it must be non-null.
     */
    private PBKDF2KeySizeCalculator keySizeCalculator;

    /**
     * A null spec class means getEngineSpec never builds a spec from encoded parameters.
     */
    private Class specClass;

    /**
     * @param type -
     *                {@link #PBMAC} or {@link #PBE}. The value is not
     *                checked.
     * @param oid
     * @param algName
     * @param specClass
     * @param keySizeCalculator
     */
    public PBKDF2EngineScheme(int type, String oid, String algName,
	    Class specClass, PBKDF2KeySizeCalculator keySizeCalculator) {
	this.type = type;
	this.algName = algName;
	this.oid = oid;
	this.keySizeCalculator = keySizeCalculator;
	this.specClass = specClass;
    }

    /**
     * This constructor initialize the
     * {@link PBKDF2EngineScheme#keySizeCalculator}with a
     * {@link PBKDF2FixedKeySizeCalculator} with fixed key size.
     * 
     * @param type -
     *                {@link #PBMAC} or {@link #PBE}. The value is not
     *                checked.
     * @param oid
     * @param algName
     * @param specClass
     * @param keySize
     */
    public PBKDF2EngineScheme(int type, String oid, String algName,
	    Class specClass, int keySize) {
	// The key size is in bytes, for example 24 for TripleDES.
	this(type, oid, algName, specClass,
		new PBKDF2FixedKeySizeCalculator(keySize));
    }

    /**
     * @return Returns the algName.
     */
    public String getAlgName() {
	return algName;
    }

    /**
     * @return Returns the keySizeCalculator.
     */
    public PBKDF2KeySizeCalculator getKeySizeCalculator() {
	return keySizeCalculator;
    }

    /**
     * @return Returns the oid.
     */
    public String getOid() {
	return oid;
    }

    /**
     * @return Returns the specClass.
     */
    public Class getSpecClass() {
	return specClass;
    }

    /**
     * @return Returns the type.
     */
    public int getType() {
	return type;
    }

    /**
     * @return Returns the type name.
     */
    public String getTypeName() {
	return typeName[type];
    }

    /**
     * Write a String representation of this object to the specified
     * StringBuffer.
     * 
     * @param sb
     *                StringBuffer to get the representation.
     * @param tab
     *                Prefix to add to each line.
     */
    public void toString(StringBuffer sb, String tab) {
	sb.append("\n" + tab + "[PBKDF2EngineScheme\n");
	sb.append(tab + "\ttype: (" + type + ") " + typeName[type] + "\n");
	sb.append(tab + "\talg name:" + algName + " oid:" + oid + "\n");
	if (specClass != null)
	    sb.append(tab + "\tspec class:" + specClass.getName() + "\n");
	else
	    sb.append(tab + "\tspec class:null\n");
	sb.append(tab + "\tkeySizeCalculator:");
	keySizeCalculator.toString(sb, tab + "\t\t");
	sb.append("\n" + tab + "]");
    }

    /**
     * {@link Object#toString()}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	toString(sb, "");
	return sb.toString();
    }
}
