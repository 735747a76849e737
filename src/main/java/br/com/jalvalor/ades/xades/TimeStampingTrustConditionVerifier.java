/*
 * Checks time-stamp certificate chains against two trust conditions joined into one. Additional
 * name constraints come only from the verification condition. Trust trees and issuer lookup use
 * the verification condition's rules when it has them, and otherwise fall back to the general
 * condition.
 */
package br.com.jalvalor.ades.xades;

import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.xades.signingpolicy.ETSINameConstraints;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class TimeStampingTrustConditionVerifier extends
		TrustConditionVerifier {

	public TimeStampingTrustConditionVerifier(
			ITrustCondition verificationTrustCondition,
			ITrustCondition trustCondition) {
	    
		super(new ComposedTrustCondition(verificationTrustCondition, trustCondition));
	}

	private static class ComposedTrustCondition implements ITrustCondition {

		private ITrustCondition verificationTrustCondition;
		private ITrustCondition trustCondition;

		public ComposedTrustCondition(ITrustCondition verificationTrustCondition, 
				ITrustCondition trustCondition) {
			// Both conditions are required, because the fallbacks read from either of them.
			if (verificationTrustCondition == null || trustCondition == null) {
				throw new IllegalArgumentException(StringTable.get(79280));
			}
			this.verificationTrustCondition = verificationTrustCondition;
			this.trustCondition = trustCondition;
		}
		
		@Override
		public ETSINameConstraints getAdditionalNameConstraints() {
			return this.verificationTrustCondition.getAdditionalNameConstraints();
		}

		@Override
		public ETSICertificateTrustTrees getTrustConditionRules() {
			// The verification condition's trust trees take precedence whenever it defines any.
			if (verificationTrustCondition.getTrustConditionRules() != null) {
				return verificationTrustCondition.getTrustConditionRules();
			}
			return trustCondition.getTrustConditionRules();
		}

		@Override
		public X509CertificateImpl getIssuer(X509CertificateImpl certificate) {
			// Issuer lookup follows the same precedence, so a certificate is resolved against the
			// trust trees that getTrustConditionRules returns.
			if (verificationTrustCondition.getTrustConditionRules() != null) {
				return verificationTrustCondition.getTrustConditionRules().getIssuer(certificate);
			}
			return trustCondition.getTrustConditionRules().getIssuer(certificate);
		}
		
	}
	
}
