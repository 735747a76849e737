/*
 * Collects the outcome of checking a PAdES signature against an ICP-Brasil signature policy.
 * Package-private setters record the signing time, commitment, signer certificate, CA chain and
 * revocation data, and each rule violation is added as a SigningRulesException; public getters
 * expose the results. The result counts as OK only while no failure has been added.
 */
package br.com.jalvalor.ades.pades;

import br.com.jalvalor.ades.cades.SigningRulesException;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Date;

public class PolicyBasedPadesVerificationResult {

	/**
	 * Holds only SigningRulesException objects, which getDetectedFailure relies on when it copies
	 * them into an array of that type.
	 */
	private ArrayList detectedFailures = new ArrayList();
	private java.util.Date signingTime;
	private String policyID;
	private String commitment;
	private X509CertificateImpl signerCert;
	private X509CertificateImpl[] caChain;
	private ArrayList revocationInfos;
	private IcpBrasilPadesSignaturePolicy policy;
	private boolean messageCompletedByVerifier;

	/**
	 * The policy identifier is read at once, so the policy and its identifier must be non-null.
	 */
	PolicyBasedPadesVerificationResult(IcpBrasilPadesSignaturePolicy signPolicy) {
		this.policy = signPolicy;
		setPolicyID(policy.getSignPolicyIdentifier().toString());

	}

	void addFailure(SigningRulesException exception) {
		detectedFailures.add(exception);
	}

	public boolean isOK() {
		return detectedFailures.size() == 0;
	}

	void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	void setPolicyID(String policyID) {
		this.policyID = policyID;
	}

	public String getPolicyID() {
		return policyID;
	}

	void setCommitment(String chamada) {
		this.commitment = chamada;
	}

	public String getCommitment() {
		return commitment;
	}

	void setSignerCert(X509CertificateImpl signerCert) {
		this.signerCert = signerCert;
	}

	public X509CertificateImpl getSignerCert() {
		return signerCert;
	}

	void setCaChain(X509CertificateImpl[] caChain) {
		setCompletedCaChain(caChain, false);
	}

	/**
	 * When the flag is true and the chain is non-null, the first certificate is dropped: a chain
	 * of 3 becomes its last 2. In that case the chain must hold at least one certificate.
	 */
	void setCompletedCaChain(X509CertificateImpl[] chain, boolean weHaveThatToTrimItForMSDraftOfCAdES) {
		if (!weHaveThatToTrimItForMSDraftOfCAdES) {
			this.caChain = chain;
		}
		else if(chain!=null) {
			caChain = new X509CertificateImpl[chain.length - 1];
			System.arraycopy(chain, 1, caChain, 0, chain.length - 1);
		} else {
			this.caChain = chain;
		}
	}

	public X509CertificateImpl[] getCaChain() {
		return caChain;
	}

	/**
	 * Builds a new array in the order the failures were added; it is empty when isOK is true.
	 */
	public SigningRulesException[] getDetectedFailure() {
		return (SigningRulesException[]) detectedFailures
				.toArray(new SigningRulesException[detectedFailures.size()]);
	}

	public void setRevocationInfos(ArrayList revocationInfos) {
		this.revocationInfos = revocationInfos;
	}

	public ArrayList getRevocationInfos() {
		return revocationInfos;
	}

	public IcpBrasilPadesSignaturePolicy getPolicy() {
		return this.policy;
	}

	/**
	 * This flag is what isMessageCompletedByVerifier reports.
	 */
	void setAttributesAdded(boolean messageCompletedByVerifier) {
		this.messageCompletedByVerifier = messageCompletedByVerifier;
	}

	public boolean isMessageCompletedByVerifier() {
		return messageCompletedByVerifier;
	}

}
