package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupOfPAsVerifierListener implements IVerificationListener {

	private Map policiesById;
	private boolean acceptNewPolicies;
	
	/**
	 * Creates a new Listener that supports a set of Policy Authorities 
	 * @param policyAuthorities The set of policy authorities being supported
	 * by the verifier created
	 * @throws IllegalArgumentException In case policyAuthorities is null.
	 */
	public GroupOfPAsVerifierListener(List policyAuthorities){
		if( policyAuthorities == null){
			throw new IllegalArgumentException(StringTable.get(111240));
		}
		updateSupportedPAs(policyAuthorities);
	}
	
	/**
	 * Updates the set of supported policy authorities
	 * @param newSupportedPAs set of supported policy authorities
	 */
	protected synchronized void updateSupportedPAs(List newSupportedPAs){
		// Any previous acceptNewPolicies setting is reset, so after an update the listener always
		// rejects new policies until set again.
		policiesById = new HashMap();
		setAcceptNewPolicies(true);
		for(int i = 0; i < newSupportedPAs.size(); i++){
			ETSISignaturePolicy signaturePolicy = (ETSISignaturePolicy) newSupportedPAs.get(i);
			// Policies with the same identifier string replace one another, so the last in the
			// list wins.
			policiesById.put(signaturePolicy.getSignPolicyIdentifier().toString(),
					signaturePolicy);
		}
		setAcceptNewPolicies(false);
		// The map is wrapped because setAcceptNewPolicies and isAcceptNewPolicies are not
		// synchronized, and reads may come from other threads.
		policiesById = Collections.synchronizedMap(policiesById);
	}

	public boolean isAcceptNewPolicies() {
		return acceptNewPolicies;
	}

	public void setAcceptNewPolicies(boolean acceptNewPolicies) {
		this.acceptNewPolicies = acceptNewPolicies;
	}

	public synchronized boolean addNewPolicy(ETSISignaturePolicy policy) {
		if(!isAcceptNewPolicies()) return false;
		String policyID = policy.getSignPolicyIdentifier().toString();
		// A policy already known by ID is kept, yet true is still returned.
		if(!policiesById.containsKey(policyID)){
			policiesById.put(policyID, policy);
		}
		return true;
	}
	
	public synchronized ETSISignaturePolicy getSupportedPolicyByID(String id) {
		ETSISignaturePolicy policy = (ETSISignaturePolicy)policiesById.get(id);
		return policy;
	}

	/**
	 * Returns the result of the call to <code>isAcceptNewPolicies</code>
	 */
	public boolean tryTodownloadPolicy() {
		return isAcceptNewPolicies();
	}

}
