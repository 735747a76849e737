package br.com.jalvalor.pkix.x509.certstore;

/**
 * Selects certificate entries, see {@link CertSetView#filter(CertSetViewFilter)}.
 */
public interface CertSetViewFilter {

   /**
    * Return true to keep the entry in the view that filter builds.
    */
   public boolean accepted(CertEntry entry);
}
