package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;
import br.com.jalvalor.sdk.certificate.exceptions.PolicyException;

/**
* The Class PolicyVerifier verifies if a <code>X509Certificate</code> has one of the given list of policy OIDs.
* The certificate is accepted if at least one of the policies is found in its 
* <code>{@link X509CertificatePoliciesExtension}</code> extension.
* <p>
* It is possible to check for direct similarity of the whole policy OID or for a
* similarity regarding the policy branch. To make a direct similarity check use the
* absolute OID. To check the branch append the branch marker character.
*/
public class PolicyVerifier implements ICertificateVerifier {

	/**
	 * Pairs an OID with whether it must match exactly (absolute) or only as a leading prefix.
	 */
	private class Policy {

		private String oid;
		private boolean absolute;

		public Policy(String oid, boolean absolute) {
			this.oid = oid;
			this.absolute = absolute;
		}

		public String getOID() {
			return oid;
		}

		public boolean isAbsolute() {
			return absolute;
		}
	}

	private Policy[] policies;

	/**
	 * Instantiates a new policy verifier.
	 * <p>
	 * @param policyOids array of policy OIDs
	 * @see X509CertificatePoliciesExtension
	 */
	public PolicyVerifier(String[] policyOids) {
		super();

		// An empty string in policyOids throws StringIndexOutOfBoundsException, because substring
		// starts at -1.
		this.policies = new Policy[policyOids.length];
		// An OID ending in the branch marker is stored without the marker and matched as a prefix.
		// Any other OID must match in full.
		for (int i = 0; i < policyOids.length; i++)
			if (policyOids[i].substring(policyOids[i].length() - 1).
				equals(StringTable.get(253841)))
				policies[i] = new Policy(policyOids[i].substring(0, policyOids[i].length() - 1), false);
			else
				policies[i] = new Policy(policyOids[i], true);
	}

	/**
	 * Implements the logic to check the extension.
	 * <p>
	 * The verification belongs to the <code>{@link ICertificateVerifier}</code> interface.
	 * It its executed during the certificate validation.
	 * 
	 * @param status the status of the certificate validation process. 
	 * 
	 */
	@Override
	public void verify(CertificateStatus status) {
		// retrieve policies extension
		X509Extensions extensions = status.getPKIXCertificate().getExtensions();
		// A certificate without the policies extension fails the same way as one with no accepted
		// policy.
		if (extensions.hasExtension(X509CertificatePoliciesExtension.OID)) {
			X509CertificatePoliciesExtension certificatePoliciesExtension =
				(X509CertificatePoliciesExtension)extensions.getExtension(X509CertificatePoliciesExtension.OID);

			// check if at least one of the extension policies is accepted
			X509PolicyInformation[] policyInfo = certificatePoliciesExtension.getPolicies();
			for (int i = 0; i < policyInfo.length; i++)
				if (matchesPolicy(policyInfo[i].getOid()))
					return;
		}

		// Reached only when no policy in the certificate matched.
		status.addException(new PolicyException());
	}

	private boolean matchesPolicy(String oid) {
		// Tried in construction order, returning on the first match. An empty array never matches,
		// so verify then always adds a PolicyException.
		for (int i = 0; i < policies.length; i++) {
			String policyOID = policies[i].getOID();

			if (policies[i].isAbsolute()) {
				if (oid.equals(policyOID))
					return true;
			}
			else {
				if (oid.startsWith(policyOID))
					return true;
			}
		}
		return false;
	}
}
