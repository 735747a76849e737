package br.com.jalvalor.pkix.x509.certstore;

/**
 * Accepts entries whose certificate has an authority key identifier.
 */
public class HaveAuthKeyIdFilter implements CertSetViewFilter
{
	public boolean accepted(CertEntry entry)
	{
		// Any non-null key is accepted; null is taken as the certificate having no such extension.
		return entry.getAuthorityKeyIdKey() != null;
	}
}
