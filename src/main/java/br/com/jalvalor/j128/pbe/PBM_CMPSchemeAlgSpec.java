package br.com.jalvalor.j128.pbe;

import java.util.HashSet;
import java.util.Set;

/**
 * A CMP password-based MAC: the MAC with its OID and key size in bytes, and the one-way function
 * digest with its OID. Its alias is "PBM_CMPWith&lt;digest&gt;And&lt;mac&gt;".
 */
public class PBM_CMPSchemeAlgSpec {
	private final String macAlg;
	private final String macOid;
	/**
	 * The MAC key size is in bytes. Each OID is kept next to its algorithm name.
	 */
	private final int macKeySize;
	private final String digestAlg;
	private final String digestOid;
	private final Set aliases = new HashSet();

	public PBM_CMPSchemeAlgSpec(String macAlg, String macOid, int macKeySize, String digestAlg,
			String digestOid) {
		this.macAlg = macAlg;
		this.macOid = macOid;
		this.macKeySize = macKeySize;
		this.digestAlg = digestAlg;
		this.digestOid = digestOid;
		// With digest "SHA1" and MAC "HmacSHA1", the alias is the prefix plus
		// "WithSHA1AndHmacSHA1".
		aliases.add(PBM_CMPScheme.PBM_CMP_ALG_PREFIX + "With" + digestAlg + "And" + macAlg);
	}

	public String getMacAlg() {
		return macAlg;
	}

	public String getMacOid() {
		return macOid;
	}

	public int getMacKeySize() {
		return macKeySize;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public String getDigestOid() {
		return digestOid;
	}

	public Set getAliases() {
		return aliases;
	}
}
