package br.com.jalvalor.pkix.x509.certstore;

import java.math.BigInteger;
import java.security.Principal;

/**
 * Accepts the entry of the certificate with the given issuer and serial number.
 */
public class IssuerSerialFilter implements CertSetViewFilter
{
	private final IssuerSerialKey key;

	public IssuerSerialFilter(Principal issuer, BigInteger serialNumber)
	{
		// The key is built once, so each call to accepted is a single equals on the entry's key.
		this.key = new IssuerSerialKey(issuer, serialNumber);
	}

	public boolean accepted(CertEntry entry)
	{
		return key.equals(entry.getIssuerSerialKey());
	}
}
