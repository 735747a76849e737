/*
 * Fills the JNDI environment for a bind with a user DN and password, setting no socket factory or
 * transport entries, unlike the SSL variants.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import java.util.Hashtable;

/**
* autenticação simples (usuário e senha).
*/
public class SimpleLdapBindMethod extends LdapBindMethod
{
	private String userDn;
	private String password;
	
	public SimpleLdapBindMethod(String p_sUserDn, String p_sPassword)
	{
		this.userDn = p_sUserDn;
		this.password = p_sPassword;
	}
	
	protected void fillEnv(Hashtable p_hEnv)
	{
		p_hEnv.put(StringTable.get(-11175),StringTable.get(215671));
		p_hEnv.put(StringTable.get(215678),userDn);
		p_hEnv.put(StringTable.get(215709),password);
		// Cleared after the first use, so a second fillEnv would hand Hashtable a null value and
		// throw NullPointerException.
		password = null;
	}
	
	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		p_sbLog.append(StringTable.get(237861) + userDn + StringTable.get(2270));
	}
}
