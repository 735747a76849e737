package br.com.jalvalor.xml.security.algorithms;

/**
 * Flag passed to XMLSignature.sign(Key, AlgorithmParameterSpec): when set, the signature
 * algorithm computes the digest of SignedInfo only.
 */
public class HashOnlyParameter implements OnlyHashParameterSpec {

	/**
	 * This is fixed at construction, so one instance always answers the same way.
	 */
	private final boolean onlyHash;

	public HashOnlyParameter(boolean onlyHash) {
		this.onlyHash = onlyHash;
	}

	public boolean isOnlyHash() {
		return onlyHash;
	}
}
