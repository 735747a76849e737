package br.com.jalvalor.pkix.x509.certstore;

/**
 * Builds the valid policy tree of the chain with the initial policy flags of the parameters; the
 * chain fails when the tree cannot be built, for example when an explicit policy is required and
 * no valid policy remains.
 */
public class PolicyValidator implements CertChainValidator {

   public void validate(CertChain chain, CertificateValidationParams params) throws ValidatorException {
      // The flags must be set before getPolicyTree, which builds the tree from them.
      chain.setPolicyParams(params.isPolicyMappingInhibit(), params.isExplicitPolicy(), params.isAnyPolicyInhibit());
      // The returned tree is not kept; only a thrown exception matters here.
      chain.getPolicyTree();
   }
}
