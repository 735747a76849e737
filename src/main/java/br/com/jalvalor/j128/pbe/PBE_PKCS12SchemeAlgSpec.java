package br.com.jalvalor.j128.pbe;

import java.util.HashSet;
import java.util.Set;

/**
 * A PKCS#12 PBE algorithm: the underlying cipher, the KDF digest, key size and digest input size
 * in bytes, and for block ciphers the spec factory and IV size. Its alias is
 * "&lt;prefix&gt;With&lt;digest&gt;And&lt;cipher&gt;", the prefix being "PBE-PKCS12" unless given.
 */
public class PBE_PKCS12SchemeAlgSpec {
	private final String cipherAlg;
	private final String digestAlg;
	private final int keySize;
	/**
	 * Both sizes are in bytes. mdInputSize is the digest block size the PKCS #12 derivation works
	 * in.
	 */
	private final int mdInputSize;
	private final PBE_PKCS12SchemeCipherSpecFactory specFactory;
	private final int ivSize;
	private final Set aliases = new HashSet();

	public PBE_PKCS12SchemeAlgSpec(String cipherAlg, String digestAlg, int keySize, int mdInputSize,
			PBE_PKCS12SchemeCipherSpecFactory specFactory, int ivSize, String prefix) {
		this.cipherAlg = cipherAlg;
		this.digestAlg = digestAlg;
		this.keySize = keySize;
		this.mdInputSize = mdInputSize;
		this.specFactory = specFactory;
		this.ivSize = ivSize;
		// With prefix "PBE-PKCS12", digest "SHA1" and cipher "RC2", the alias is
		// "PBE-PKCS12WithSHA1AndRC2".
		aliases.add(prefix + "With" + digestAlg + "And" + cipherAlg);
	}

	public PBE_PKCS12SchemeAlgSpec(String cipherAlg, String digestAlg, int keySize, int mdInputSize,
			PBE_PKCS12SchemeCipherSpecFactory specFactory, int ivSize) {
		this(cipherAlg, digestAlg, keySize, mdInputSize, specFactory, ivSize,
				PBE_PKCS12Scheme.PBE_PKCS12_ALG_PREFIX);
	}

	/**
	 * A stream cipher: no IV and no spec.
	 */
	public PBE_PKCS12SchemeAlgSpec(String cipherAlg, String digestAlg, int keySize, int mdInputSize) {
		// A null factory and an IV size of 0 mark the cipher as one that takes no IV.
		this(cipherAlg, digestAlg, keySize, mdInputSize, null, 0);
	}

	public String getCipherAlg() {
		return cipherAlg;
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

	public PBE_PKCS12SchemeCipherSpecFactory getSpecFactory() {
		return specFactory;
	}

	public int getIvSize() {
		return ivSize;
	}

	public Set getAliases() {
		return aliases;
	}
}
