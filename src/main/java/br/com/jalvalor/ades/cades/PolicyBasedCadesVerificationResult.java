package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Date;

/**
 * Classe que guarda o estado da operação de verificação CAdES.
 * (The CAdES-typed variant of ades.xades.PolicyBasedCadesVerificationResult, which the XAdES
 * verifier uses with the XML signature policy.)
 */
public class PolicyBasedCadesVerificationResult {

	/**
	 * Holds SigningRulesException instances only, added through addFailure; an empty list
	 * is what makes isOK return true.
	 */
	private ArrayList detectedFailures = new ArrayList();

	/**
	 * These stay null until their package-private setters run; only policy and policyId are set on
	 * construction.
	 */
	private Date signingTime;
	private String policyId;
	private String commitment;
	private X509CertificateImpl signerCert;
	private X509CertificateImpl[] caChain;
	private ArrayList revocationInfos;

	private ETSISignaturePolicy policy;
	
	/**
	 * False until setAttributesAdded is called.
	 */
	private boolean messageCompletedByVerifier;

	/**
	 * The policy must not be null and must carry a signature policy identifier, since the policy
	 * id is read from it here.
	 */
	PolicyBasedCadesVerificationResult(ETSISignaturePolicy policy) {
		this.policy = policy;
		// getPolicyID starts as the identifier's toString; a later setPolicyId call replaces it
		// without touching the policy.
		setPolicyId(this.policy.getSignPolicyIdentifier().toString());
	}

	void addFailure(SigningRulesException exception) {
		// There is no duplicate or null check. Each call adds one entry, and any entry, even null,
		// makes isOK false.
		detectedFailures.add(exception);
	}

	/**
	 * Retorna o status da verificação, true, se o verificação não detectou
	 * erros, false caso contrário.
	 * 
	 * @return true se o verificação não detectou erros, false caso contrário.
	 */
	public boolean isOK() {
		return detectedFailures.size() == 0;
	}

	void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	/**
	 * Retorna a data de assinatura.
	 * 
	 * @return data de assinatura.
	 */
	public Date getSigningTime() {
		return signingTime;
	}

	void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * Retorna o identificador único da Política de Assinatura.
	 * 
	 * @return Identificador único da Política de Assinatura.
	 */
	public String getPolicyID() {
		return policyId;
	}

	void setCommitmentType(String commitmet) {
		this.commitment = commitmet;
	}

	/**
	 * Retorna o commitment de assinatura.
	 * 
	 * @return Commitment da assinatura.
	 */
	public String getCommitment() {
		return commitment;
	}

	void setSignerCert(X509CertificateImpl signerCert) {
		this.signerCert = signerCert;
	}

	/**
	 * Retorna o certificado do assinante.
	 * 
	 * @return certificado do assinante.
	 */
	public X509CertificateImpl getSignerCert() {
		return signerCert;
	}

	void setCaChain(X509CertificateImpl[] caChain) {
		// The array is stored as given, with the signer certificate still in it if the caller
		// included it.
		updateCaChain(caChain, false);
	}

	// When skipSigner is set, the first certificate of the chain is left out.
	void updateCaChain(X509CertificateImpl[] caChain,
			boolean skipSigner) {
		// Without skipSigner the caller's array is kept as given, with no copy, so later changes
		// to that array show through getCaChain.
		if (!skipSigner) {
			this.caChain = caChain;
		}

		else {
			// A null chain stays null. An empty array would make the new length -1 and throw
			// NegativeArraySizeException, so a non-null chain needs at least one element.
			if (caChain != null) {
				// Drops index 0. For example, a chain of 3 certificates (signer, intermediate,
				// root) becomes the 2 CA certificates.
				this.caChain = new X509CertificateImpl[caChain.length - 1];
				// This copies references only, so the certificates are shared with the caller's
				// array, but the new array is not.
				System.arraycopy(caChain, 1, this.caChain, 0,
						caChain.length - 1);
			} else
				this.caChain = caChain;
		}
	}

	/**
	 * Retorna a cadeia de certificados configurada.
	 * 
	 * @return Cadeia de certificados.
	 */
	public X509CertificateImpl[] getCaChain() {
		// Returns the stored array itself, so changes through it alter the chain this result
		// reports.
		return caChain;
	}

	/**
	 * Retorna os erros encontrados durante a verificação.
	 * 
	 * @return lista dos erros encontrados durante o verificação.
	 */
	public SigningRulesException[] getDetectedFailure() {
		// Returns a new array on each call, in the order the failures were added; an empty result
		// means isOK is true.
		return (SigningRulesException[]) detectedFailures
				.toArray(new SigningRulesException[detectedFailures.size()]);
	}

	public void setRevocationInfos(ArrayList infos) {
		// The list is stored as given, and getRevocationInfos returns that same list.
		this.revocationInfos = infos;
	}

	/**
	 * Retorna as informações de revogação da assinatura.
	 * 
	 * @return informações de revogação.
	 */
	public ArrayList getRevocationInfos() {
		return this.revocationInfos;
	}
	
	/**
	 * Returns the Signature Policy used in this verification result.
	 * 
	 * @return the signature policy
	 */
	public ETSISignaturePolicy getPolicy() {
		return policy;
	}
	
	void setAttributesAdded(boolean messageCompletedByVerifier) {
		this.messageCompletedByVerifier = messageCompletedByVerifier;
	}

	/**
	 * Returns true if the verification was performed over a internally completed message. Returns false otherwise.
	 * 
	 * @return whether the message was completed by the verifier
	 */
	public boolean isMessageCompletedByVerifier() {
		return messageCompletedByVerifier;
	}


}
