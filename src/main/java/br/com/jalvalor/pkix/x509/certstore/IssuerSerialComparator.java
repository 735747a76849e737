package br.com.jalvalor.pkix.x509.certstore;

/**
 * Orders chains by the issuer and serial number of their certificates, from the end certificate
 * up; a chain that is a prefix of another comes first. Two chains compare equal only when they
 * hold the same certificates.
 */
public class IssuerSerialComparator implements ChainComparator
{
	public int compare(CertChain chain1, CertChain chain2)
	{
		int n = Math.min(chain1.size(), chain2.size());
		for (int i = 0; i < n; i++)
		{
			int result = chain1.getEntry(i).getIssuerSerialKey().compareTo(chain2.getEntry(i).getIssuerSerialKey());
			if (result != 0)
			{
				return result;
			}
		}
		// Equal up to the shorter length: the shorter chain comes first. Both sizes are
		// non-negative, so the difference cannot overflow.
		return chain1.size() - chain2.size();
	}

	public boolean equals(ChainComparator other)
	{
		// Only the exact class counts as equal; a subclass never does, even with the same
		// ordering.
		return other != null && other.getClass().equals(IssuerSerialComparator.class);
	}
}
