/*
 * Bind method that adds one fixed entry to the JNDI environment and describes itself with a fixed
 * label.
 */
package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import java.util.Hashtable;

public class AnonymousBindMethod extends LdapBindMethod
{
  protected void fillEnv(Hashtable env)
  {
    env.put(StringTable.decode(-11175), StringTable.decode(-21159));
  }

  public void toString(StringBuffer sb, String tab)
  {
    sb.append(StringTable.decode(-11191));
  }

}
