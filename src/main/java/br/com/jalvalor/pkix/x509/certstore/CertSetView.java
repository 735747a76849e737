package br.com.jalvalor.pkix.x509.certstore;

import java.math.BigInteger;
import java.security.Principal;
import java.util.Iterator;

/**
 * Read-only view of a set of certificate entries, keyed by issuer and serial number. A view used
 * as a filter accepts exactly its own members.
 */
public interface CertSetView extends CertSetViewFilter {

   /**
    * Returns a new view with the entries the filter accepts.
    */
   public CertSetView filter(CertSetViewFilter filter);

   public boolean contains(CertEntry entry);

   public boolean contains(IssuerSerialKey isKey);

   public boolean contains(Principal pIssuer, BigInteger serialNumber);

   public CertEntry get(IssuerSerialKey isKey);

   public CertEntry get(Principal pIssuer, BigInteger serialNumber);

   public CertEntry[] getEntries();

   /**
    * Iterates over the {@link CertEntry} objects.
    */
   public Iterator iterator();

   public int size();

   public void toString(StringBuffer out, String prefix);
}
