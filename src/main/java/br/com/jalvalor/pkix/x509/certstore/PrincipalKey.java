/*
 * Wraps a Principal for use as a hashed or sorted key. The hash is taken once from the principal
 * at construction. Equality compares that cached hash before calling the principal's equals.
 * Ordering returns 0 for equal keys and otherwise compares the principals' getName strings.
 */
package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import java.security.Principal;

public class PrincipalKey implements Comparable
{
    private final Principal principal;
    private final int hash;
    
    public PrincipalKey(Principal name)
    {
        this.principal = name;
        this.hash = computeHash(name);
    }
    
    public Principal getName()
    {
        return principal;
    }

    public int hashCode()
    {
        return hash;
    }
    
    public boolean equals(Object o)
    {
        PrincipalKey key = (PrincipalKey)o;
        return this.hash == key.hash && this.principal.equals(key.principal);
    }
    
    public int compareTo(Object o)
    {
        PrincipalKey key = (PrincipalKey)o;
        return this.equals(key) ? 0 : this.principal.getName().compareTo(key.principal.getName());
    } 

    public String toString()
    {
        return StringTable.get(77385) + principal + StringTable.get(2270);
    }   
    
    private static int computeHash(Principal name)
    {
        return name.hashCode();
    }
}
