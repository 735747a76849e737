package br.com.jalvalor.pkix.x509.certstore;

/**
 * Accepts the entries the wrapped filter rejects.
 */
public class NotFilter implements CertSetViewFilter
{
	private final CertSetViewFilter filter;

	public NotFilter(CertSetViewFilter filter)
	{
		this.filter = filter;
	}

	public boolean accepted(CertEntry entry)
	{
		// The exact inverse: an entry the wrapped filter accepts is always rejected.
		return !filter.accepted(entry);
	}
}
