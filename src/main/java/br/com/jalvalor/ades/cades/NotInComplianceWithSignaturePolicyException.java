package br.com.jalvalor.ades.cades;

/**
 * The signature does not comply with the signature policy.
 */
public class NotInComplianceWithSignaturePolicyException extends SigningRulesException {

	private static final long serialVersionUID = 1L;

	/**
	 * Being a SigningRulesException, it can be collected by addFailure in a verification result.
	 */
	public NotInComplianceWithSignaturePolicyException(String message) {
		super(message);
	}

	public NotInComplianceWithSignaturePolicyException(String message, Throwable cause) {
		super(message, cause);
	}
}
