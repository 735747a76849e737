/*
 * Wraps the timestamp trust condition of a signature policy as an editable object and converts it
 * back to its ASN.1 form. The package-private constructor copies each optional ASN.1 field that is
 * present into its wrapper type, and toAsn1 writes back only the fields that are non-null, so a
 * field that was absent stays absent after a round trip. The ITrustCondition and IRevocationRules
 * methods delegate to the tts getters, so validation code sees whatever the setters last stored.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import br.com.jalvalor.ades.cades.IRevocationRules;
import br.com.jalvalor.ades.cades.ITrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.TimestampTrustCondition;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class ETSITimestampTrustCondition implements ITrustCondition, IRevocationRules{

	private ETSICertificateTrustTrees certificateTrustTrees;
	private ETSICertRevReq revReq;
	private ETSINameConstraints nameConstraints;
	private ETSIDeltaTime cautionPeriod;
	private ETSIDeltaTime signatureTimestampDelay;
	
	/*package*/ ETSITimestampTrustCondition(TimestampTrustCondition asn1) throws ETSISignaturePolicyException{
		
		// Each of the five parts is optional; a part missing from the ASN.1 input leaves its field
		// null, and null means "not set" to toAsn1 and getIssuer.
		if(asn1.hasTtsCertificateTrustTrees()){
			certificateTrustTrees = new ETSICertificateTrustTrees(asn1.getTtsCertificateTrustTrees());
		}
		if(asn1.hasTtsRevReq()){
			revReq = new ETSICertRevReq(asn1.getTtsRevReq());
		}		
		if(asn1.hasTtsNameConstraints()){
			nameConstraints = new ETSINameConstraints(asn1.getTtsNameConstraints());
		}		
		if(asn1.hasCautionPeriod()){
			cautionPeriod = new ETSIDeltaTime(asn1.getCautionPeriod());
		}		
		if(asn1.hasSignatureTimestampDelay()){
			signatureTimestampDelay = new ETSIDeltaTime(asn1.getSignatureTimestampDelay());
		}
	}
	
	/**
	 * All fields start null, so toAsn1 on a fresh instance yields a TimestampTrustCondition with
	 * no optional parts set.
	 */
	public ETSITimestampTrustCondition() {
	}
	
	
	//Translate this object to asn1 object
	/*package*/ TimestampTrustCondition toAsn1() throws ETSISignaturePolicyException {
		TimestampTrustCondition asn1 = new TimestampTrustCondition();

		if(certificateTrustTrees != null){
			// Unlike the other fields, the trust trees are written back through
			// getCertificateTrustTrees rather than a toAsn1 call.
			asn1.setTtsCertificateTrustTrees(certificateTrustTrees.getCertificateTrustTrees());
		}		
		if(revReq != null){
			asn1.setTtsRevReq(revReq.toAsn1());
		}		
		if(nameConstraints != null){
			asn1.setTtsNameConstraints(nameConstraints.toAsn1());
		}
		if (cautionPeriod != null) {
			asn1.setCautionPeriod(cautionPeriod.toAsn1());
		}
		if (signatureTimestampDelay != null) {
			asn1.setSignatureTimestampDelay(signatureTimestampDelay.toAsn1());
		}
		return asn1;
	}

	public ETSICertificateTrustTrees getTtsCertificateTrustTrees() {
		return certificateTrustTrees;
	}

	public void setTtsCertificateTrustTrees(ETSICertificateTrustTrees certificateTrustTrees) {
		this.certificateTrustTrees = certificateTrustTrees;
	}

	public ETSICertRevReq getTtsRevReq() {
		return revReq;
	}

	public void setTtsRevReq(ETSICertRevReq revReq) {
		this.revReq = revReq;
	}

	public ETSINameConstraints getTtsNameConstraints() {
		return nameConstraints;
	}

	public void setTtsNameConstraints(ETSINameConstraints nameConstraints) {
		this.nameConstraints = nameConstraints;
	}

	public ETSIDeltaTime getCautionPeriod() {
		return cautionPeriod;
	}

	public void setCautionPeriod(ETSIDeltaTime cautionPeriod) {
		this.cautionPeriod = cautionPeriod;
	}

	public ETSIDeltaTime getSignatureTimestampDelay() {
		return signatureTimestampDelay;
	}

	public void setSignatureTimestampDelay(ETSIDeltaTime signatureTimestampDelay) {
		this.signatureTimestampDelay = signatureTimestampDelay;
	}

	/**
	 * The interface methods return the same objects as the tts getters, so a setter call changes
	 * what validation sees.
	 */
	@Override
	public ETSICertificateTrustTrees getTrustConditionRules() {
		return getTtsCertificateTrustTrees();
	}

	@Override
	public ETSINameConstraints getAdditionalNameConstraints() {
		return getTtsNameConstraints();
	}

	@Override
	public ETSICertRevReq getRevocationRules() {
		return getTtsRevReq();
	}
	
	@Override
	public X509CertificateImpl getIssuer(X509CertificateImpl signerCert){
		// Returns null when no certificate trust trees are set.
		ETSICertificateTrustTrees rules = getTrustConditionRules();
		if(rules == null){
			return null;
		}
		// Finding the issuer of signerCert is left entirely to the trust trees.
		return rules.getIssuer(signerCert);
	}
	
}
