package br.com.jalvalor.pkix.x509.certstore;

/**
 * Orders certificate chains in a {@link CertChainSet}.
 */
public interface ChainComparator
{
	/**
	 * Negative, zero or positive as the first chain comes before, with or after the second.
	 */
	public int compare(CertChain chain1, CertChain chain2);

	/**
	 * Compares comparators, not chains; it overloads Object.equals rather than overriding it.
	 */
	public boolean equals(ChainComparator other);
}
