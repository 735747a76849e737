/*
 * Key manager for the TLS handshake that holds one private key, its certificate chain and one
 * alias, all given at construction, and answers every JSSE query from that single identity. The
 * client and server alias queries return that alias whatever key type or issuer list is asked for.
 * The chain and key lookups ignore their alias argument, so every connection using this manager
 * presents the same certificate chain. Each query logs its arguments and result at debug level,
 * with the key shown only by its algorithm.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

import org.apache.log4j.Category;

public class LdapX509KeyManager implements X509KeyManager
{
	private static final Category logger = Category.getInstance(LdapX509KeyManager.class.getName());
    
    private PrivateKey privateKey;
    private X509Certificate[] certificateChain;
    private String alias;
	
	/**
	 * Builds one log text with each principal placed between two table entries. A null array gives
	 * the same fixed null text the other helpers use.
	 */
	private static String toString(Principal[] p_oaPrincipals)
	{
		StringBuffer sbLog = new StringBuffer();
		
		if (p_oaPrincipals != null)
		{
			for (int i = 0; i < p_oaPrincipals.length; i++)
				sbLog.append(StringTable.get(1705) + p_oaPrincipals[i] + StringTable.get(216704));
		}
		else
			sbLog.append(StringTable.get(17410));
		
		return sbLog.toString();
	}
	
	private static String toString(String[] p_sa)
	{
		StringBuffer sbLog = new StringBuffer();
		
		if (p_sa != null)
		{
			for (int i = 0; i < p_sa.length; i++)
				sbLog.append(StringTable.get(1729) + p_sa[i] + StringTable.get(216758));
		}
		else
			sbLog.append(StringTable.get(17410));
		
		return sbLog.toString();
	}

	/**
	 * Each certificate's toString is passed through Tools.indent and preceded by a table entry. An
	 * empty array yields an empty string and null yields the fixed null text.
	 */
	private static String toString(X509Certificate[] p_x509Certificates)
	{
		if (p_x509Certificates == null)
		    return StringTable.get(17410);

		StringBuffer sbLog = new StringBuffer();
		for (int i = 0; i < p_x509Certificates.length; i++)
			sbLog.append(StringTable.get(2032) + Tools.indent(p_x509Certificates[i].toString(),StringTable.get(8593)));
		return sbLog.toString();
	}
	
	public LdapX509KeyManager(String p_sAlias,PrivateKey p_pk, X509Certificate[] p_x509CertificateChain)
	{
		// Da chave privada só o algoritmo vai para o log.
		logger.debug(StringTable.get(216878) + p_sAlias + StringTable.get(216906) + (p_pk != null ? p_pk.getAlgorithm() : null) + StringTable.get(216920) + toString(p_x509CertificateChain));
		this.alias = p_sAlias;
		this.privateKey = p_pk;
		this.certificateChain = p_x509CertificateChain;
		logger.debug(StringTable.get(216929));
	}

	/**
	 * @see X509KeyManager#getClientAliases
	 */
	public String[] getClientAliases(String p_sKeyType, Principal[] p_prcpIssuers)
	{
		logger.debug(StringTable.get(216827) + p_sKeyType + StringTable.get(216655) + toString(p_prcpIssuers) + StringTable.get(2270));
		// A new one-element array is built on every call, so callers cannot change the stored
		// alias through it.
		String[] saAliases = new String[]{alias};
		// The guard skips building the array text when debug is off, whereas the earlier call
		// builds its text before logger.debug runs in any case.
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(216855) + toString(saAliases));
		return saAliases;
	}

	/**
	 * @see X509KeyManager#chooseClientAlias
	 */
	public String chooseClientAlias(String[] p_sa,Principal[] p_prcpIssuers,Socket p_sIn)
	{
		logger.debug(StringTable.get(216761) + toString(p_sa) + StringTable.get(216790) + toString(p_prcpIssuers) + StringTable.get(216668) + p_sIn);
		String sAlias = alias;
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(216802) + sAlias + StringTable.get(1729));
		return sAlias;
	}

	/**
	 * @see X509KeyManager#getServerAliases
	 */
	public String[] getServerAliases(String p_sKeyType,Principal[] p_prcpIssuers)
	{
		logger.debug(StringTable.get(216707) + p_sKeyType + StringTable.get(216655) + toString(p_prcpIssuers) + StringTable.get(2270));
		String[] saAliases = new String[]{alias};
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(216735) + toString(saAliases));
		return saAliases;
	}

	/**
	 * @see X509KeyManager#chooseServerAlias
	 */
	public String chooseServerAlias(String p_sKeyType,Principal[] p_prcpIssuers,Socket p_sIn)
	{
		logger.debug(StringTable.get(216626) + p_sKeyType + StringTable.get(216655) + toString(p_prcpIssuers) + StringTable.get(216668) + p_sIn);
		String sAlias = alias;
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(216679) + sAlias + StringTable.get(1729));
		return sAlias;
	}

	/**
	 * @see X509KeyManager#getCertificateChain
	 */
	public X509Certificate[] getCertificateChain(String p_sAlias)
	{
		logger.debug(StringTable.get(216571) + p_sAlias + StringTable.get(1729));
		// The alias argument is not checked: the single stored chain is returned as is, or null if
		// none was given.
		X509Certificate[] xca = this.certificateChain;
		logger.debug(StringTable.get(216600) + toString(xca));
		return xca;
	}

	/**
	 * @see X509KeyManager#getPrivateKey
	 */
	public PrivateKey getPrivateKey(String p_sAlias)
	{
		logger.debug(StringTable.get(216528) + p_sAlias + StringTable.get(1729));
		PrivateKey pk = this.privateKey;
		logger.debug(StringTable.get(216551) + (pk != null ? pk.getAlgorithm() : null));
		return pk;
	}
}
