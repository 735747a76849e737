package br.com.jalvalor.j128.pbe;

import java.util.HashSet;
import java.util.Set;

/**
 * A PKCS#12 password-based MAC: the MAC, the KDF digest, the key size and digest input size in
 * bytes. Its alias is "PBM-PKCS12With&lt;digest&gt;And&lt;mac&gt;".
 */
public class PBM_PKCS12SchemeAlgSpec {
	private final String macAlg;
	private final String digestAlg;
	private final int keySize;
	/**
	 * Both sizes are in bytes. mdInputSize is the block size v of the PKCS #12 derivation.
	 */
	private final int mdInputSize;
	private final Set aliases = new HashSet();

	public PBM_PKCS12SchemeAlgSpec(String macAlg, String digestAlg, int keySize, int mdInputSize) {
		this.macAlg = macAlg;
		this.digestAlg = digestAlg;
		this.keySize = keySize;
		this.mdInputSize = mdInputSize;
		// One alias, fixed here. The returned set is the live one.
		aliases.add(PBM_PKCS12Scheme.PBM_PKCS12_ALG_PREFIX + "With" + digestAlg + "And" + macAlg);
	}

	public String getMacAlg() {
		return macAlg;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public int getKeySize() {
		return keySize;
	}

	public int getMdInputSize() {
		return mdInputSize;
	}

	public Set getAliases() {
		return aliases;
	}
}
