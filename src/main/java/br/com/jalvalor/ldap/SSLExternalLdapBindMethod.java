/*
 * Builds the JNDI environment for a TLS connection through LdapSSLSocketFactory, and prepares that
 * factory with the given key, chain and accepted certificates.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
* Autenticação externa (a autenticação já ocorreu na camada SSL).
*/
public class SSLExternalLdapBindMethod extends LdapBindMethod
{
	public SSLExternalLdapBindMethod(X509Certificate[] p_x509CertificateChain,PrivateKey p_pk, X509Certificate[] p_x509AcceptedCertificates) throws NoSuchAlgorithmException, KeyManagementException
	{
		// init writes the static factory shared by every LdapSSLSocketFactory, so constructing
		// another instance of this class replaces the identity and trust used by all later
		// connections.
		LdapSSLSocketFactory.init(new LdapX509KeyManager(StringTable.get(216393),p_pk,p_x509CertificateChain),new LdapX509TrustManager(p_x509AcceptedCertificates));
	}

	protected void fillEnv(Hashtable p_hEnv)
	{
		p_hEnv.put(StringTable.get(215637),StringTable.get(215667));
		p_hEnv.put(StringTable.get(-11175),StringTable.get(216134));
		p_hEnv.put(StringTable.get(215742),LdapSSLSocketFactory.class.getName());
	}

	public int getDefaultPort()
	{
		// 636 is the standard LDAPS port.
		return 636;
	}
		
	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		p_sbLog.append(StringTable.get(216143));
	}
}
