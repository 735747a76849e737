package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.cades.signingpolicy.ETSINameConstraints;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Trust condition verifier for time stamping that composes a primary trust
 * condition with a fallback one: the trust rules of the primary condition are
 * used when present, otherwise those of the fallback condition.
 */
public class TimeStampingTrustConditionVerifier extends TrustConditionVerifier {

	/**
	 * Constructor to help verification trust for TSA servers
	 * @param trustCondition General trust condition rules
	 * @param trustConditionAux General additional trust condition rules
	 * 
	 */
	public TimeStampingTrustConditionVerifier(ITrustCondition trustCondition, ITrustCondition trustConditionAux) {
		// The primary condition is the one passed first; both must be non-null.
		super(new ComposedTrustCondition(trustCondition, trustConditionAux));
	}
	
	private static class ComposedTrustCondition implements ITrustCondition {
		private ITrustCondition primaryCondition;
		private ITrustCondition fallbackCondition;
		
		/**
		 * Returns the additional name constraints of the primary trust condition.
		 * @return Name constraints
		 */
		@Override
		public ETSINameConstraints getAdditionalNameConstraints() {
			// Name constraints always come from the primary condition, with no fallback.
			return primaryCondition.getAdditionalNameConstraints();
		}

		
		/**
		 * Creates a new composed trust condition.
		 */
		public ComposedTrustCondition(ITrustCondition pTrustCondition, ITrustCondition auxTrustCondition) {
			if (pTrustCondition == null || auxTrustCondition == null) {
				throw new IllegalArgumentException(StringTable.lookup(79280));
			}
			primaryCondition = pTrustCondition;
			fallbackCondition = auxTrustCondition;
		}
		
		/**
		 * Returns the main rules for trust conditions and verifying the chain of certificates.
		 * 
		 * @return Trust condition rules
		 */
		@Override
		public ETSICertificateTrustTrees getTrustConditionRules() {
			return (primaryCondition.getTrustConditionRules() != null)? 
					primaryCondition.getTrustConditionRules() : 
					fallbackCondition.getTrustConditionRules();
		}
		
		/**
		 * Returns the issuer of the given certificate according to the trust rules.
		 * 
		 * @param cert certificate whose issuer is looked up
		 * @return Issuer certificate
		 */
		@Override
		public X509CertificateImpl getIssuer(X509CertificateImpl cert) {
			// The same choice as getTrustConditionRules: issuer lookup uses the fallback only when
			// the primary has no rules.
			return (primaryCondition.getTrustConditionRules() != null)? 
					primaryCondition.getTrustConditionRules().getIssuer(cert) :
					fallbackCondition.getTrustConditionRules().getIssuer(cert);
		}
	}

}
