package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;

/**
 * An implementation of a validator which checks if the chain has valid
 * <code>BasicConstraints</code> extensions. Note that if any of the 
 * intermediate certificates lacks a <code>BasicConstraints</code> extension,
 * the chain is denoted as invalid.
 *   
 */
public class BasicConstraintsValidator implements CertChainValidator {

   /**
    * Walks the chain from the anchor towards the end certificate, tracking how many more
    * non-self-issued certificates may appear before the path length limit is exceeded.
    */
   public void validate(CertChain chain, CertificateValidationParams ctx) throws ValidatorException {
      // Starts at the chain size so there is no limit until some certificate sets a path length
      // constraint.
      int sicUntilNextCa = chain.size();

      // iterate through all certificates except the trust anchor
      for (int i = chain.size()-2; i >= 0; --i) {
         CertEntry ent = chain.getEntry(i);
         
         // The counter goes negative only after a path length constraint has been used up, so the
         // current certificate breaks that constraint.
         if (sicUntilNextCa < 0) {
            throw new BasicConstraintsViolationException(ent.getCert());
         }

         // Self-issued certificates do not count against the path length.
         if (!ent.isSelfIssued()) {
            --sicUntilNextCa;
         }

         X509BasicConstraintsExtension bce = (X509BasicConstraintsExtension) ent.getCert().getExtensions().
            getExtension(X509BasicConstraintsExtension.OID);
         if (bce != null) {

            if (!bce.isCa()) {
               // all certificates other than the end cert must have
               // bc.ca - yes
               if (i > 0) {
                  throw new BasicConstraintsNotCaException(ent.getCert());
               }
               // An end certificate that is not a CA leaves no room for further certificates.
               sicUntilNextCa = 0;
            } else {
               Integer pathLen = bce.getPathLenConstraint();
               if (pathLen != null) {
                  int pl = pathLen.intValue();
                  // A tighter path length lowers the budget, but a looser one never raises it; for
                  // example, a budget of 2 with a path length of 5 stays at 2.
                  sicUntilNextCa = Math.min(sicUntilNextCa, pl);
               }
            }
         } else {
            // Only the end certificate, at index 0, may lack the extension.
            if (i > 0) {
               // saw a cert issuer without basic constraints
               throw new MissingBasicConstraintsException(ent.getCert());
            }
         }
      }
   }
}
