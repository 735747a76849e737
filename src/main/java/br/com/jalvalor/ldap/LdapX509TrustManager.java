package br.com.jalvalor.ldap;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Category;

/**
 * Trust manager that accepts a chain only when it links to one of the certificates given at
 * construction.
 */
public class LdapX509TrustManager implements X509TrustManager
{
	private static final Category logger = Category.getInstance(LdapX509TrustManager.class.getName());
    
	private X509Certificate[] acceptedCertificates;
	
	private static String toString(X509Certificate[] p_x509a)
	{
		if (p_x509a == null)
			return StringTable.get(17410);
		
		StringBuffer sbLog = new StringBuffer();
		for (int i = 0; i < p_x509a.length; i++)
			sbLog.append(StringTable.get(2032) + Tools.indent(p_x509a[i].toString(),StringTable.get(8593)));
		
		return sbLog.toString();
	}

	public LdapX509TrustManager(final X509Certificate[] p_aX509CertificateChain)
	{
		logger.debug(StringTable.get(216486) + toString(p_aX509CertificateChain) + StringTable.get(216525));
		this.acceptedCertificates = p_aX509CertificateChain;
    }
	
	/**
	 * @see X509TrustManager#checkClientTrusted
	 */
	public void checkClientTrusted(X509Certificate[] p_aX509Certificates,String p_sAuthType) throws CertificateException
	{
		logger.debug(StringTable.get(216460) + toString(p_aX509Certificates) + StringTable.get(216448) + p_sAuthType + StringTable.get(1729));
		checkTrusted(p_aX509Certificates);
	}
	
	/**
	 * @see X509TrustManager#checkServerTrusted
	 */
	public void checkServerTrusted(X509Certificate[] p_aX509Certificates,String p_sAuthType) throws CertificateException
	{
		logger.debug(StringTable.get(216422) + toString(p_aX509Certificates) + StringTable.get(216448) + p_sAuthType + StringTable.get(1729));
		checkTrusted(p_aX509Certificates);
	}

	/**
	 * @see X509TrustManager#getAcceptedIssuers
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		logger.debug(StringTable.get(216401));
		// Returns a copy so callers cannot change the accepted set; throws NullPointerException
		// when constructed with null.
		return acceptedCertificates.clone();
	}

	/**
	 * Percorre a cadeia a partir do certificado final até chegar a um certificado aceito
	 * ou a um certificado assinado por um deles; cada elo deve ser assinado pelo seguinte.
	 */
	private void checkTrusted(X509Certificate[] p_aX509Certificates) throws CertificateException
	{
		// Sem cadeia ou sem certificados aceitos a cadeia não pode ser validada.
		if (p_aX509Certificates == null || p_aX509Certificates.length == 0
				|| acceptedCertificates == null || acceptedCertificates.length == 0)
			throw new CertificateException("Untrusted certificate chain");

		// With chain [leaf, inter, root] and accepted {root}: leaf fails, inter is checked as
		// signed by nothing accepted but leaf is signed by inter, then inter is found signed by
		// root and the chain passes.
		for (int i = 0; i < p_aX509Certificates.length; i++)
		{
			X509Certificate cert = p_aX509Certificates[i];
			cert.checkValidity();
			for (int j = 0; j < acceptedCertificates.length; j++)
			{
				if (cert.equals(acceptedCertificates[j]) || isSignedBy(cert, acceptedCertificates[j]))
					return;
			}
			// The walk stops as soon as a link is not signed by the next certificate, or the next
			// certificate is not a CA, so a broken chain is rejected even if a later element would match.
			if (i + 1 >= p_aX509Certificates.length || p_aX509Certificates[i + 1].getBasicConstraints() < 0
					|| !isSignedBy(cert, p_aX509Certificates[i + 1]))
				break;
		}
		throw new CertificateException("Untrusted certificate chain");
	}

	/**
	 * Any verification failure, including a wrong key or unsupported algorithm, counts as not
	 * signed; other exceptions pass through.
	 */
	private static boolean isSignedBy(X509Certificate p_cert, X509Certificate p_issuer)
	{
		try
		{
			p_cert.verify(p_issuer.getPublicKey());
			return true;
		}
		catch (GeneralSecurityException e)
		{
			return false;
		}
	}
}
