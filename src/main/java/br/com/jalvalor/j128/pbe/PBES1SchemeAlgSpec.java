package br.com.jalvalor.j128.pbe;

import java.util.HashSet;
import java.util.Set;

/**
 * A PBES1 algorithm: the underlying cipher, the PBKDF1 digest and the cipher spec factory. Its
 * alias is "PBES1With&lt;digest&gt;And&lt;cipher&gt;".
 */
public class PBES1SchemeAlgSpec {
	private final String cipherAlg;
	private final String digestAlg;
	private final PBES1SchemeCipherSpecFactory specFactory;
	/**
	 * The set holds exactly one alias, fixed here. It is returned live, so all callers share it.
	 */
	private final Set aliases = new HashSet();

	public PBES1SchemeAlgSpec(String cipherAlg, String digestAlg, PBES1SchemeCipherSpecFactory specFactory) {
		this.cipherAlg = cipherAlg;
		this.digestAlg = digestAlg;
		this.specFactory = specFactory;
		// With digest "MD5" and cipher "DES", the alias is the prefix followed by "WithMD5AndDES".
		aliases.add(PBES1Scheme.PBES1_ALG_PREFIX + "With" + digestAlg + "And" + cipherAlg);
	}

	public String getCipherAlg() {
		return cipherAlg;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public PBES1SchemeCipherSpecFactory getSpecFactory() {
		return specFactory;
	}

	public Set getAliases() {
		return aliases;
	}
}
