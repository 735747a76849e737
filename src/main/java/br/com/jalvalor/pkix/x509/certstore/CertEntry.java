/*
 * Wraps one X.509 certificate with the lookup keys that the certificate store indexes it by. The
 * constructor builds all keys once: serial, subject, issuer, issuer plus serial, and
 * key-identifier keys paired with a name. The key-identifier keys exist only when the Authority or
 * Subject Key Identifier extension is present. Because the indexes hold these key objects, every
 * key field is final and fixed at construction. The only mutable part is the state object, which
 * caches the self-signed result here and the "not top" flag set by CertStore.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;


public class CertEntry
{
	private final BigIntegerKey serialNumberKey;
	private final PrincipalKey subjectKey;
	private final PrincipalKey issuerKey;
	/**
	 * Identity of the entry: CertSet maps by this key, so two entries with the same issuer name
	 * and serial count as one.
	 */
	private final IssuerSerialKey issuerSerialKey;

	/**
	 * These four stay null when the certificate has no extensions or lacks the matching extension,
	 * so callers must check for null before using them.
	 */
	private final ByteArrayKey authorityKeyIdKey;
	private final ByteArrayKey subjectKeyIdKey;
	private final PrincipalAndKeyIdKey issuerAndKeyIdKey;
	private final PrincipalAndKeyIdKey subjectAndKeyIdKey;

	/**
	 * A flagged entry ends a chain of its own in CertStore.findChains, and the search still
	 * continues to its parents.
	 */
	private final boolean trusted;
	private final X509CertificateImpl cert;
	/**
	 * Per-entry cache shared by isSelfSigned and CertStore.isTopCert; it is package-private so
	 * only this package changes it.
	 */
	private final CertEntryState state;
	private final CustomProperties customProperties;



	public CertEntry(X509CertificateImpl cert)
	{
		// Delegates with trusted false; the full constructor replaces the null properties with an
		// empty CustomProperties.
		this(cert, null);
	}

	public CertEntry(X509CertificateImpl cert, CustomProperties properties)
	{
		this(cert, false, properties);
	}

	public CertEntry(X509CertificateImpl cert, boolean trusted)
	{
		this(cert, trusted, null);
	}

	public CertEntry(X509CertificateImpl cert, boolean trusted, CustomProperties properties)
	{
		this.state = new CertEntryState();
		this.cert = cert;
		this.serialNumberKey = new BigIntegerKey(cert.getSerialNumber());
		this.subjectKey = new PrincipalKey(cert.getSubjectDN());
		this.issuerKey = new PrincipalKey(cert.getIssuerDN());
		this.issuerSerialKey = new IssuerSerialKey(issuerKey, serialNumberKey);
		X509Extensions certExt = cert.getExtensions();
		if (certExt != null)
		{
			// Missing extensions come back as null, which selects the branches that leave the
			// key-id keys null.
			X509AuthorityKeyIdentifierExtension aki = (X509AuthorityKeyIdentifierExtension) certExt.getExtension(X509AuthorityKeyIdentifierExtension.OID);
			if (aki != null)
			{
				this.authorityKeyIdKey = new ByteArrayKey(aki.getKeyId());
				// Issuer name plus authority key id, which is matched against a parent's subject
				// plus subject key id; for example, issuer "CN=CA" with key id 0A0B meets a CA
				// entry whose subject is "CN=CA" and whose key id is 0A0B.
				this.issuerAndKeyIdKey = new PrincipalAndKeyIdKey(issuerKey, authorityKeyIdKey);
			}
			else
			{
				this.authorityKeyIdKey = null;
				this.issuerAndKeyIdKey = null;
			}
			X509SubjectKeyIdentifierExtension ski = (X509SubjectKeyIdentifierExtension) certExt.getExtension(X509SubjectKeyIdentifierExtension.OID);
			if (ski != null)
			{
				this.subjectKeyIdKey = new ByteArrayKey(ski.getKeyId());
				this.subjectAndKeyIdKey = new PrincipalAndKeyIdKey(subjectKey, subjectKeyIdKey);
			}
			else
			{
				this.subjectKeyIdKey = null;
				this.subjectAndKeyIdKey = null;
			}
		}
		else
		{
			this.authorityKeyIdKey = null;
			this.issuerAndKeyIdKey = null;
			this.subjectKeyIdKey = null;
			this.subjectAndKeyIdKey = null;
		}
		this.trusted = trusted;
		// Never leaves customProperties null, so CertStore.add can read its indexed properties
		// without a check.
		this.customProperties = (properties == null) ? new CustomProperties() : properties;
	}


	public BigIntegerKey getSerialNumberKey()
	{
		return serialNumberKey;
	}

	public PrincipalKey getSubjectKey()
	{
		return subjectKey;
	}

	public PrincipalKey getIssuerKey()
	{
		return issuerKey;
	}

	public IssuerSerialKey getIssuerSerialKey()
	{
		return issuerSerialKey;
	}

	public ByteArrayKey getAuthorityKeyIdKey()
	{
		return authorityKeyIdKey;
	}

	public ByteArrayKey getSubjectKeyIdKey()
	{
		return subjectKeyIdKey;
	}

	public PrincipalAndKeyIdKey getIssuerAndKeyIdKey()
	{
		return issuerAndKeyIdKey;
	}

	public PrincipalAndKeyIdKey getSubjectAndKeyIdKey()
	{
		return subjectAndKeyIdKey;
	}

	public X509CertificateImpl getCert()
	{
		return cert;
	}

	public boolean isTrusted()
	{
		return trusted;
	}

	public CustomProperties getCustomProperties()
	{
		return customProperties;
	}

	/**
	 * Compares names only, with no signature check; a self-issued entry need not be self-signed.
	 */
	public boolean isSelfIssued()
	{
		return issuerKey.equals(subjectKey);
	}

	public boolean isSelfSigned()
	{
		// The state holds null until the first call; the computed Boolean is stored so later calls
		// skip signature verification.
		Boolean result = state.isSelfSigned();
		if (result == null)
		{
			// Differing issuer and subject key identifiers rule out a self-signature
			if ((issuerAndKeyIdKey == null)
					|| (subjectAndKeyIdKey == null)
					|| issuerAndKeyIdKey.equals(subjectAndKeyIdKey))
			{
				// Passes this entry in both roles, so the certificate's signature is checked
				// against its own key.
				result = new Boolean(SignatureFilter.verify(this, this));
			}
			else
			{
				result = Boolean.FALSE;
			}
			state.setSelfSigned(result);
		}
		return result.booleanValue();
	}


	/**
	 * Appends a labelled multi-line dump of the keys, the trust flag and the properties, each line
	 * starting with prefix; the properties are nested under prefix extended by a further table
	 * string.
	 */
	public void toString(StringBuffer out, String prefix)
	{
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(77189));
		out.append(prefix + StringTable.lookup(77201) + subjectKey + StringTable.lookup(2032));
		out.append(prefix + StringTable.lookup(77214) + issuerSerialKey + StringTable.lookup(2032));
		out.append(prefix + StringTable.lookup(77232) + authorityKeyIdKey + StringTable.lookup(2032));
		out.append(prefix + StringTable.lookup(77252) + subjectKeyIdKey + StringTable.lookup(2032));
		out.append(prefix + StringTable.lookup(77270) + trusted + StringTable.lookup(2032));
		out.append(prefix + StringTable.lookup(77280));
		customProperties.toString(out, prefix + StringTable.lookup(2060));
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(2270));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	CertEntryState getState()
	{
		return state;
	}
}
