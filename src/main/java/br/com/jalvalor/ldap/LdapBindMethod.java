package br.com.jalvalor.ldap;

import java.util.Hashtable;

/**
 * How a {@link LdapConnection} authenticates: each method puts its entries into the JNDI
 * environment of the connection.
 */
public abstract class LdapBindMethod
{
  /**
   * Puts the entries of this bind method into the JNDI environment.
   */
  protected abstract void fillEnv(Hashtable env);

  /**
   * @return the port used when the connection names none: the plain LDAP port
   */
  public int getDefaultPort()
  {
    // The connection uses this only when it names no port; subclasses may override it.
    return 389;
  }

  /**
   * Subclasses append their description to sb; toString() below calls this with an empty tab and a
   * fresh buffer.
   */
  public abstract void toString(StringBuffer sb, String tab);

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    this.toString(sb, "");
    return sb.toString();
  }
}
