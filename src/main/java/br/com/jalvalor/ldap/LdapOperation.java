package br.com.jalvalor.ldap;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * An operation that a {@link LdapConnection} runs on its directory context.
 */
public abstract class LdapOperation
{
  /**
   * @return the result of the operation, or null when it gives none
   */
  protected abstract LdapResult executeOperation(DirContext dirContext) throws LdapException, NamingException;

  /**
   * Subclasses append their description to sb; toString() below passes an empty tab and a fresh
   * buffer.
   */
  public abstract void toString(StringBuffer sb, String tab);

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    this.toString(sb, "");
    return sb.toString();
  }
}
