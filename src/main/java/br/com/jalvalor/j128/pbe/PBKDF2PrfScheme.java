package br.com.jalvalor.j128.pbe;

import java.util.HashMap;
import java.util.Map;

/**
 * A pseudo-random function PBKDF2 can use: a MAC algorithm and its OID. HMAC with SHA1, the
 * PBKDF2 default, is registered when the class loads.
 */
public class PBKDF2PrfScheme {
	/**
	 * One scheme per OID. Registering an OID again replaces its scheme.
	 */
	private static Map schemesByOid = new HashMap();

	static {
		register(new PBKDF2PrfScheme(PBKDF2EngineScheme.HMAC_SHA1_OID,
				PBKDF2EngineScheme.HMAC_SHA1_ALG_NAME));
	}

	public static void register(PBKDF2PrfScheme scheme) {
		schemesByOid.put(scheme.getOid(), scheme);
	}

	/**
	 * @return the scheme registered for the OID, or null.
	 */
	public static PBKDF2PrfScheme getSchemeByOid(String oid) {
		return (PBKDF2PrfScheme) schemesByOid.get(oid);
	}

	/**
	 * A copy of the registered schemes, in no fixed order.
	 */
	public static PBKDF2PrfScheme[] getSchemes() {
		return (PBKDF2PrfScheme[]) schemesByOid.values().toArray(new PBKDF2PrfScheme[0]);
	}

	private final String oid;
	private final String algName;

	public PBKDF2PrfScheme(String oid, String algName) {
		this.oid = oid;
		this.algName = algName;
	}

	public String getOid() {
		return oid;
	}

	public String getAlgName() {
		return algName;
	}

	/**
	 * Appends everything on one line. tab is not used.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("[PBKDF2PrfScheme alg name:" + algName + " oid:" + oid + "]");
	}
}
