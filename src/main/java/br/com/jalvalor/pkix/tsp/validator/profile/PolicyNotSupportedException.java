package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPPolicy;

/**
 * The policy of a request or token is outside the profile.
 */
public class PolicyNotSupportedException extends ProfileValidatorException {

	private static final long serialVersionUID = 1L;

	private final TSPPolicy policy;

	public PolicyNotSupportedException(ProfileValidator source, TSPPolicy policy) {
		// A null policy is allowed; the message then ends in null instead of failing on getOid.
		super(source, "policy not supported: " + (policy == null ? null : policy.getOid()));
		this.policy = policy;
	}

	public TSPPolicy getPolicy() {
		return policy;
	}
}
