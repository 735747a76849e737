/*
 * Base for operation results; toString() renders through the abstract toString(StringBuffer,
 * String) with an empty indent.
 */
package br.com.jalvalor.ldap;

/**
 * What an {@link LdapOperation} returns.
 */
public abstract class LdapResult
{
  public abstract void toString(StringBuffer sb, String tab);

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    this.toString(sb, "");
    return sb.toString();
  }
}
