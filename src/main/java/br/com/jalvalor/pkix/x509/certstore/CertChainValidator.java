package br.com.jalvalor.pkix.x509.certstore;

/**
 * One validation step, or a set of steps, applied to a certificate chain.
 */
public interface CertChainValidator {

   /**
    * Returns normally if the chain passes.
    * @throws ValidatorException describing the failure.
    */
   public void validate(CertChain chain, CertificateValidationParams params) throws ValidatorException;
}
