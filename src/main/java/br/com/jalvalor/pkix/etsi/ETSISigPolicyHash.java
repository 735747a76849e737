package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.pkix.etsi.asn1.SigPolicyHash;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * Hash of a signature policy document: the digest algorithm (by OID) and the hash value, as
 * carried by a SignaturePolicyId.
 */
public class ETSISigPolicyHash {

	/** Dotted OID of the digest algorithm. */
	private String hashAlgorithm;

	private byte[] hashValue;

	public ETSISigPolicyHash() {
	}

	public ETSISigPolicyHash(SigPolicyHash sigPolicyHash) {
		// Only the algorithm OID is kept, and any parameters of the encoded identifier are
		// dropped.
		this.hashAlgorithm = sigPolicyHash.getHashAlgorithm().getAlgorithm().toString();
		this.hashValue = sigPolicyHash.getHashValue().getByteArray();
	}

	/**
	 * @return the dotted OID of the digest algorithm
	 */
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	/**
	 * @param hashAlgorithm the dotted OID of the digest algorithm
	 */
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * Returns the stored array itself, so a caller's changes alter this object.
	 */
	public byte[] getHashValue() {
		return hashValue;
	}

	public void setHashValue(byte[] hashValue) {
		this.hashValue = hashValue;
	}

	/**
	 * Builds the ASN.1 form. The algorithm is written without parameters.
	 */
	public SigPolicyHash getSigPolicyHash() {
		// Both fields are null after the no-argument constructor, so both setters must be called
		// before building.
		if (hashAlgorithm == null || hashValue == null) {
			throw new IllegalStateException("the policy hash needs an algorithm and a value");
		}
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
		algorithm.setAlgorithm(hashAlgorithm);
		SigPolicyHash hash = new SigPolicyHash();
		hash.setHashAlgorithm(algorithm);
		hash.setHashValue(hashValue);
		return hash;
	}
}
