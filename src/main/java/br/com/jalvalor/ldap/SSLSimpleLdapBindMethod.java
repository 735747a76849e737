/*
 * Fills the JNDI environment for a bind with a user DN and password over TLS, with
 * SSLJ128SocketFactory named as the socket factory.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import java.util.Hashtable;

/**
* autenticação simples (usuário e senha).
*/
public class SSLSimpleLdapBindMethod extends LdapBindMethod
{
	private String userDn;
	private String password;
	
	public SSLSimpleLdapBindMethod(String p_sUserDn, String p_sPassword)
	{
		this.userDn = p_sUserDn;
		this.password = p_sPassword;
	}
	
	protected void fillEnv(Hashtable p_hEnv)
	{
		p_hEnv.put(StringTable.get(215637),StringTable.get(215667));
		p_hEnv.put(StringTable.get(-11175),StringTable.get(215671));
		p_hEnv.put(StringTable.get(215678),userDn);
		p_hEnv.put(StringTable.get(215709),password);
		p_hEnv.put(StringTable.get(215742),SSLJ128SocketFactory.class.getName());
		// The password is dropped after one use, so fillEnv works only once: a second call would
		// put null, which Hashtable rejects with NullPointerException.
		password = null;
	}
	
	public int getDefaultPort()
	{
		return 636;
	}
	
	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		// Only the DN is logged, never the password.
		p_sbLog.append(StringTable.get(215601) + userDn + StringTable.get(2270));
	}
}
