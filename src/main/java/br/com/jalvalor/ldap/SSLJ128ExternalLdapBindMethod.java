/*
 * Fills the same environment entries as SSLExternalLdapBindMethod but names SSLJ128SocketFactory,
 * and takes no key material here. The factory's per-thread instance must therefore be configured
 * through its setters before connecting.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import java.util.Hashtable;

public class SSLJ128ExternalLdapBindMethod extends LdapBindMethod
{
	protected void fillEnv(Hashtable p_hEnv)
	{
		p_hEnv.put(StringTable.get(215637),StringTable.get(215667));
		p_hEnv.put(StringTable.get(-11175),StringTable.get(216134));
		p_hEnv.put(StringTable.get(215742),SSLJ128SocketFactory.class.getName());
	}

	public int getDefaultPort()
	{
		return 636;
	}
	
	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		p_sbLog.append(StringTable.get(216102));
	}
}
