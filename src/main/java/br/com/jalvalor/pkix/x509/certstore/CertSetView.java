package br.com.jalvalor.pkix.x509.certstore;

import java.util.Iterator;

/**
 * Read-only view of a set of certificate entries. A view used as a filter accepts exactly its own
 * members.
 */
public interface CertSetView extends CertSetViewFilter {

   /**
    * Returns a new view with the entries the filter accepts.
    */
   public CertSetView filter(CertSetViewFilter filter);

   /**
    * Iterates over the {@link CertEntry} objects.
    */
   public Iterator iterator();

   /**
    * Number of CertEntry objects the iterator of this view gives.
    */
   public int size();
}
