package br.com.jalvalor.pkix.x509.certstore;

/**
 * Selects certificate chains, see {@link CertChainSet#filter(CertChainFilter)}.
 */
public interface CertChainFilter {

   /**
    * Return true to keep the chain in the filtered set.
    */
   public boolean accepted(CertChain chain);
}
