package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignatureValidationPolicy;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;

import java.util.Date;

/**
 * Signature validation policy: a signing period plus common rules, commitment rules and optional
 * extensions.
 */
public class ETSIValidationPolicy{
	

	private java.util.Date notBefore;
	private java.util.Date notAfter;
	
	private ETSICommonRules commonRules;
	private ETSICommitmentRules commitmentRules;
	private ETSISignPolExtensions extensions;
	
	/*package*/ ETSIValidationPolicy(SignatureValidationPolicy asn1) throws ETSISignaturePolicyException{
		
		SigningPeriod signingPeriod = asn1.getSigningPeriod();
		// notBefore is required and read unconditionally; notAfter is optional.
		notBefore = signingPeriod.getNotBefore().getTime();

		if(signingPeriod.hasNotAfter()){
			java.util.Date notAfter = signingPeriod.getNotAfter().getTime();
			// Rejects a period where notAfter is equal to or earlier than notBefore, so the period
			// always has positive length.
			if(!(notBefore.before(notAfter))){
				throw new ETSISignaturePolicyException(StringTable.decode(71783));
			}
			this.notAfter = notAfter;
		}
		
		commonRules = new ETSICommonRules(asn1.getCommonRules());
		commitmentRules = new ETSICommitmentRules(asn1.getCommitmentRules());
		
		if(asn1.hasSignPolExtensions()){
			extensions = new ETSISignPolExtensions(asn1.getSignPolExtensions());
		}
		
		
		//verifica se os campos que podem ser duplicados em commitmentRules
		//não são definidos em commonRules
		checkRules(commonRules, commitmentRules);
		
	}
	
	public ETSIValidationPolicy(java.util.Date notBefore, java.util.Date notAfter){
		setSigningPeriod(notBefore, notAfter);
		commonRules = new ETSICommonRules();
		commitmentRules = new ETSICommitmentRules();
	}
	
	

	/*
	 * Throws an exception if a rule is defined both in commonRules and in a commitment rule,
	 * or if a required rule is missing from a commitment rule
	 */
	private void checkRules(ETSICommonRules commonRules, ETSICommitmentRules commitmentRules) throws ETSISignaturePolicyException{
		// With an empty commitment list every loop is skipped and no check can fail.
		java.util.List commitmentRuleList = commitmentRules.getCommitmentRuleList();
		// For signer and verifier rules and the timestamp trust condition, exactly one place must
		// hold the rule: either commonRules alone, or every commitment rule.
		if(commonRules.getSignerAndVeriferRules() != null){
			//a regra comum não pode ser definida em commonRules, caso exista em um dos commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getSignerAndVeriferRules() != null){
					throw new ETSISignaturePolicyException(StringTable.decode(69124));
				}
			}
		}else{
			//a regra deve ser definida em todos os commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getSignerAndVeriferRules() == null){
					throw new ETSISignaturePolicyException(StringTable.decode(69223));
				}
			}
		}
		if(commonRules.getSigningCertTrustCondition() != null){
			//a regra comum não pode ser definida em commonRules, caso exista em um dos commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getSigningCertTrustCondition() != null){
					throw new ETSISignaturePolicyException(StringTable.decode(69305));
				}
			}
		}else{
			//a regra deve ser definida em todos os commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getSigningCertTrustCondition() == null){
					throw new ETSISignaturePolicyException("signingCertTrustCondition must be defined in commonRules or in every commitment rule");
				}
			}
		}
		if(commonRules.getTimeStampTrustCondition() != null){
			//a regra comum não pode ser definida em commonRules, caso exista em um dos commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getTimeStampTrustCondition() != null){
					throw new ETSISignaturePolicyException(StringTable.decode(69408));
				}
			}
		}else{
			//a regra deve ser definida em todos os commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getTimeStampTrustCondition() == null){
					throw new ETSISignaturePolicyException(StringTable.decode(69509));
				}
			}
		}
		// Attribute trust condition and algorithm constraints are only checked for duplication;
		// they may be missing everywhere.
		if(commonRules.getAttributeTrustCondition() != null){
			//a regra comum não pode ser definida em commonRules, caso exista em um dos commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getAttributeTrustCondition() != null){
					throw new ETSISignaturePolicyException(StringTable.decode(69593));
				}
			}
		}
		if(commonRules.getAlgorithmConstraintSet() != null){
			//a regra comum não pode ser definida em commonRules, caso exista em um dos commitmentRules
			for (int i = 0; i < commitmentRuleList.size(); i++) {
				if(((ETSICommitmentRule)commitmentRuleList.get(i)).getAlgorithmConstraintSet() != null){
					throw new ETSISignaturePolicyException(StringTable.decode(69694));
				}
			}
		}
	}

	
	public void setExtensions(ETSISignPolExtensions extensions) {
		this.extensions = extensions;
	}

	public ETSISignPolExtensions getExtensions() {
		return extensions;
	}

	public void setCommitmentRules(ETSICommitmentRules commitmentRules) {
		this.commitmentRules = commitmentRules;
	}

	public ETSICommitmentRules getCommitmentRules() {
		return commitmentRules;
	}

	public void setCommonRules(ETSICommonRules commonRules) {
		this.commonRules = commonRules;
	}

	public ETSICommonRules getCommonRules() {
		return commonRules;
	}

	/*
	 * Define only notBefore and notAfter, before is mandatory
	 * 
	 */
	public void setSigningPeriod(java.util.Date notBefore, java.util.Date notAfter) {
		// Sets notBefore and clears notAfter first, so passing null for notAfter leaves the period
		// open-ended.
		setSigningPeriod(notBefore);
		if(notAfter != null){
			// Throws before notAfter is assigned, but notBefore has already been replaced and
			// notAfter cleared.
			if(!(notBefore.before(notAfter))){
				throw new IllegalArgumentException(StringTable.decode(69794));
			}
			this.notAfter = notAfter;
		}
	}
	
	public void setSigningPeriod(java.util.Date notBefore) {
		if(notBefore == null){
			throw new IllegalArgumentException(StringTable.decode(32606));
		}
		this.notBefore = notBefore;
		// Clearing notAfter keeps an older end date from surviving next to a new start date.
		this.notAfter = null;
	}
	
	public Date getSigningPeriodNotBefore() {
		return notBefore;
	}

	public Date getSigningPeriodNotAfter() {
		return notAfter;
	}

	
	//Transforms this validation policy in a asn1 object
	public SignatureValidationPolicy getSignatureValidationPolicy() throws ETSISignaturePolicyException {
		// Fields can be nulled through setters, so required parts are checked again before
		// encoding.
		if(notBefore == null){
			throw new IllegalArgumentException(StringTable.decode(67674));
		}
		if(commonRules == null){
			throw new IllegalArgumentException(StringTable.decode(67713));
		}
		if(commitmentRules == null){
			throw new IllegalArgumentException(StringTable.decode(67740));
		}
		
		// Rules may have been changed through setters since construction, so the consistency check
		// is repeated here.
		checkRules(commonRules, commitmentRules);
		
		SignatureValidationPolicy asn1 = new SignatureValidationPolicy();
		SigningPeriod asn1SigningPeriod = new SigningPeriod();
		asn1SigningPeriod.setNotBefore(new ASN1GeneralizedTime(notBefore));
		if(notAfter != null){
			asn1SigningPeriod.setNotAfter(new ASN1GeneralizedTime(notAfter));
		}

		asn1.setSigningPeriod(asn1SigningPeriod);
		
		asn1.setCommonRules(commonRules.toAsn1());

		asn1.setCommitmentRules(commitmentRules.toCommitmentRules());		
		
		// An empty extensions object is left out instead of being encoded as an empty field.
		if(extensions != null && extensions.size()>0){
			asn1.setSignPolExtensions(extensions.getSignPolExtensions());
		}
		return asn1;
	}
	
	/**
	 * Removes any value cached by the common rules.
	 */
	public void clearCache() {
		if (commonRules!=null) {
			commonRules.clearCache();
		}
	}
}
