package br.com.jalvalor.j128;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameters of the Diffie-Hellman based MAC (RFC 4211, DHBMParameter): the one-way function
 * applied to the shared secret and the MAC computed with the result.
 */
public class DHMacParameterSpec implements AlgorithmParameterSpec {
	/**
	 * Stored as given with no null check; toString prints "null" for a missing part. Only the MAC
	 * pair has getters.
	 */
	private final String owfAlg;
	private final String owfOid;
	private final String macAlg;
	private final String macOid;

	/**
	 * The OIDs are taken as written, with no check that they match the names.
	 */
	public DHMacParameterSpec(String owfAlg, String owfOid, String macAlg, String macOid) {
		this.owfAlg = owfAlg;
		this.owfOid = owfOid;
		this.macAlg = macAlg;
		this.macOid = macOid;
	}

	public String getMacAlg() {
		return macAlg;
	}

	public String getMacOid() {
		return macOid;
	}

	public String toString() {
		return "[DHMacParameterSpec owf:" + owfAlg + " (" + owfOid + ") mac:" + macAlg + " (" + macOid
				+ ")]";
	}
}
