package br.com.jalvalor.pkix.x509.imp;

/**
 * This implementation of X509GeneralName describes a DNS name (dNSName, type 2).
 */
public class X509DNSName extends X509StringGeneralName
{
	public X509DNSName()
	{
		super(2);
	}

	public X509DNSName(String dnsName)
	{
		super(2, dnsName);
	}

	/**
	 * DNS names compare case-insensitively.
	 */
	protected boolean equals(X509GeneralName name)
	{
		// A name of another type never matches, even with identical text.
		if (!(name instanceof X509DNSName))
			return false;

		X509DNSName other = (X509DNSName) name;
		return getText().equalsIgnoreCase(other.getText());
	}

	protected int valueHashCode()
	{
		// Lower-cases before hashing so names equal under equalsIgnoreCase hash alike, e.g.
		// "Example.COM" and "example.com".
		return getText().toLowerCase().hashCode();
	}
}
