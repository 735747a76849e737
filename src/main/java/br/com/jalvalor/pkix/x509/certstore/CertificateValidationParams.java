package br.com.jalvalor.pkix.x509.certstore;

/**
 * Parameters of a chain validation: the verifier of the certificate status (none by default, so
 * no status is checked) and the initial policy flags of the policy processing.
 */
public class CertificateValidationParams
{
	private CertificateStatusVerifier certStatusVerifier;
	/**
	 * All three policy flags start false, the least strict initial state of policy processing.
	 */
	private boolean policyMappingInhibit;
	private boolean explicitPolicy;
	private boolean anyPolicyInhibit;

	public CertificateValidationParams()
	{
	}

	public CertificateStatusVerifier getCertStatusVerifier()
	{
		return certStatusVerifier;
	}

	/**
	 * Passing null turns status checking off again.
	 */
	public void setCertStatusVerifier(CertificateStatusVerifier certStatusVerifier)
	{
		this.certStatusVerifier = certStatusVerifier;
	}

	public boolean isPolicyMappingInhibit()
	{
		return policyMappingInhibit;
	}

	public void setPolicyMappingInhibit(boolean policyMappingInhibit)
	{
		this.policyMappingInhibit = policyMappingInhibit;
	}

	/**
	 * When set, a chain whose certificates do not lead to an acceptable policy is invalid.
	 */
	public boolean isExplicitPolicy()
	{
		return explicitPolicy;
	}

	public void setExplicitPolicy(boolean explicitPolicy)
	{
		this.explicitPolicy = explicitPolicy;
	}

	/**
	 * When set, anyPolicy in a certificate is not taken as matching every policy.
	 */
	public boolean isAnyPolicyInhibit()
	{
		return anyPolicyInhibit;
	}

	public void setAnyPolicyInhibit(boolean anyPolicyInhibit)
	{
		this.anyPolicyInhibit = anyPolicyInhibit;
	}
}
