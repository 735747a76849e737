package br.com.jalvalor.xml.security.algorithms;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter given to a signature algorithm to ask it for the digest of the signed data only: the
 * signing step then returns the hash instead of a signature value, which is made elsewhere.
 */
public interface OnlyHashParameterSpec extends AlgorithmParameterSpec {

	/**
	 * @return true when only the hash is to be computed.
	 */
	boolean isOnlyHash();
}
