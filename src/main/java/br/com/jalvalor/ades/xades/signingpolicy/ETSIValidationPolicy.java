/*
 * Models a signature validation policy: a signing period, common rules, commitment rules and
 * optional extensions, converted from and to the JAXB SignatureValidationPolicyType. The JAXB
 * constructor and getSignatureValidationPolicy both run checkConsistency, so rules replaced
 * through setters are checked again before output. The period needs a start date. When an end date
 * is given, the start must fall strictly before it.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignatureValidationPolicyType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.TimePeriodType;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class ETSIValidationPolicy {

	private Date notBefore; 
	private Date notAfter;
	private ETSICommonRules commonRules; 
	private ETSICommitmentRules commitmentRules; 
	private ETSISignPolExtensions extensions;

	/**
	 * Reads the signing period first, and notAfter is optional. A start and end at the same
	 * instant are rejected because before returns false for equal dates.
	 */
	ETSIValidationPolicy(SignatureValidationPolicyType jaxbSVP) throws ETSISignaturePolicyException {
		TimePeriodType jaxbTimePeriod = jaxbSVP.getSigningPeriod();
		Date date1 = jaxbTimePeriod.getNotBefore().toGregorianCalendar().getTime();
		this.notBefore = date1;
		if (jaxbTimePeriod.getNotAfter() != null) {
			Date date2 = jaxbTimePeriod.getNotAfter().toGregorianCalendar().getTime();
			if (!date1.before(date2))
				throw new ETSISignaturePolicyException(StringTable.getString(71783));
			this.notAfter = date2;
		}
		this.commonRules = new ETSICommonRules(jaxbSVP.getCommonRules());
		this.commitmentRules = new ETSICommitmentRules(jaxbSVP.getCommitmentRules());

		// Extensions stay null when absent, unlike the two rule sets, which are always built.
		if (jaxbSVP.getSignPolicyExtensions() != null)
			this.extensions = new ETSISignPolExtensions(jaxbSVP.getSignPolicyExtensions());
		// Runs last, once both rule sets exist.
		checkConsistency(this.commonRules, this.commitmentRules);
	}

	/**
	 * Builds a policy with empty common and commitment rules. The period goes through
	 * setSigningPeriod, so a null start, or an end that is not after the start, throws
	 * IllegalArgumentException.
	 */
	public ETSIValidationPolicy(Date notBefore, Date notAfter) {
		setSigningPeriod(notBefore, notAfter);
		this.commonRules = new ETSICommonRules();
		this.commitmentRules = new ETSICommitmentRules();
	}

	// A rule set given in the common rules must not be given again in a commitment rule.
	private void checkConsistency(ETSICommonRules common, ETSICommitmentRules commitments) throws ETSISignaturePolicyException {
		List commitmentsList = commitments.getCommitmentRuleList();
		int i;
		if (common.getSignerAndVeriferRules() != null) {
			for (i = 0; i < commitmentsList.size(); i++) {
				if (((ETSICommitmentRule)commitmentsList.get(i)).getSignerAndVeriferRules() != null)
					throw new ETSISignaturePolicyException(StringTable.getString(69124)); 
			}
		} else {
			// When the common rules have no signer and verifier rules, each commitment rule for
			// which supportCommitment(null) is false must carry its own, or the policy is
			// rejected.
			for (i = 0; i < commitmentsList.size(); i++) {
				ETSICommitmentRule current = (ETSICommitmentRule)commitmentsList.get(i);
				if (!current.supportCommitment(null) && 
					current.getSignerAndVeriferRules() == null) {
					throw new ETSISignaturePolicyException(StringTable.getString(69223));
				}
			} 		
		} 

		// The same two-way rule is applied to the signing certificate trust condition and then to
		// the timestamp trust condition.
		if (common.getSigningCertTrustCondition() != null) {
			for (i = 0; i < commitmentsList.size(); i++) {
				if (((ETSICommitmentRule)commitmentsList.get(i)).getSigningCertTrustCondition() != null)
					throw new ETSISignaturePolicyException(StringTable.getString(69305)); 
			}
		} else {
			for (i = 0; i < commitmentsList.size(); i++) {
				ETSICommitmentRule current = (ETSICommitmentRule)commitmentsList.get(i);
				if (!current.supportCommitment(null) && 
					current.getSigningCertTrustCondition() == null) {
					throw new ETSISignaturePolicyException(StringTable.getString(103653));
				}
			} 		
		}

		if (common.getTimeStampTrustCondition() != null) {
			for (i = 0; i < commitmentsList.size(); i++) {
				if (((ETSICommitmentRule)commitmentsList.get(i)).getTimeStampTrustCondition() != null)
					throw new ETSISignaturePolicyException(StringTable.getString(69408)); 
			}
		} else {
			for (i = 0; i < commitmentsList.size(); i++) {
				ETSICommitmentRule current = (ETSICommitmentRule)commitmentsList.get(i);
				if (!current.supportCommitment(null) && 
					current.getTimeStampTrustCondition() == null) {
					throw new ETSISignaturePolicyException(StringTable.getString(69509));
				}
			} 		
		}

		// Attribute trust conditions and algorithm constraint sets are checked only for
		// duplication, so a commitment rule may omit them even when the common rules omit them
		// too.
		if (common.getAttributeTrustCondition() != null) {
			for (i = 0; i < commitmentsList.size(); i++) {
				if (((ETSICommitmentRule)commitmentsList.get(i)).getAttributeTrustCondition() != null)
					throw new ETSISignaturePolicyException(StringTable.getString(69593));
			} 
		}

		if (common.getAlgorithmConstraintSet() != null) {
			for (i = 0; i < commitmentsList.size(); i++) {
				if (((ETSICommitmentRule)commitmentsList.get(i)).getAlgorithmConstraintSet() != null)
					throw new ETSISignaturePolicyException(StringTable.getString(69694)); 
			}
		}
	}

	public void setExtensions(ETSISignPolExtensions value) {
		this.extensions = value;
	}

	public ETSISignPolExtensions getExtensions() {
		return extensions;
	}

	public void setCommitmentRules(ETSICommitmentRules value) {
		this.commitmentRules = value;
	}

	public ETSICommitmentRules getCommitmentRules() {
		return commitmentRules;
	}

	public void setCommonRules(ETSICommonRules value) {
		this.commonRules = value;
	}

	public ETSICommonRules getCommonRules() {
		return commonRules;
	}

	public void setSigningPeriod(Date notBefore, Date notAfter) {
		// The single-date overload runs first, so notAfter is cleared before the check, and a null
		// notAfter leaves the period open-ended.
		setSigningPeriod(notBefore);
		if (notAfter != null) {
			if (!notBefore.before(notAfter)) {
				throw new IllegalArgumentException(StringTable.getString(69794));
			}
			this.notAfter = notAfter; 
		}
	}

	/**
	 * Sets only the start and drops any earlier end date.
	 */
	public void setSigningPeriod(Date notBefore) {
		if (notBefore == null) {
			throw new IllegalArgumentException(StringTable.getString(32606));
		}
		this.notBefore = notBefore;
		this.notAfter = null;
	}

	public Date getSigningPeriodNotBefore() {
		return notBefore;
	}

	public Date getSigningPeriodNotAfter() {
		return notAfter;
	}

	/**
	 * Requires a start date and both rule sets. These IllegalArgumentException checks come before
	 * checkConsistency runs.
	 */
	public SignatureValidationPolicyType getSignatureValidationPolicy() throws ETSISignaturePolicyException {
		if (this.notBefore == null)
			throw new IllegalArgumentException(StringTable.getString(67674));
		if (this.commonRules == null)
			throw new IllegalArgumentException(StringTable.getString(67713));
		if (this.commitmentRules == null)
			throw new IllegalArgumentException(StringTable.getString(67740));
		checkConsistency(this.commonRules, this.commitmentRules);
		SignatureValidationPolicyType jaxbSVP = new SignatureValidationPolicyType();
		TimePeriodType jaxbSigningPeriod = new TimePeriodType();

		GregorianCalendar gcInst = new GregorianCalendar();
		gcInst.setTime(this.notBefore);
		try {
			jaxbSigningPeriod.setNotBefore(DatatypeFactory.newInstance().newXMLGregorianCalendar(gcInst));
		} catch (DatatypeConfigurationException e) {
			throw new ETSISignaturePolicyException(e);
		}

		if (this.notAfter != null) {
			// gcInst can be reused here because the notBefore value has already been created from
			// its fields.
			gcInst.setTime(this.notAfter);
			try {
				jaxbSigningPeriod.setNotAfter(DatatypeFactory.newInstance().newXMLGregorianCalendar(gcInst));
			} catch (DatatypeConfigurationException e) {
				throw new ETSISignaturePolicyException(e);
			}
		}

		jaxbSVP.setSigningPeriod(jaxbSigningPeriod);
		jaxbSVP.setCommonRules(this.commonRules.toJaxb());
		jaxbSVP.setCommitmentRules(this.commitmentRules.toJaxb());
		// An extensions object of size zero is left out of the output.
		if ((this.extensions) != null && this.extensions.size() > 0)
			jaxbSVP.setSignPolicyExtensions(this.extensions.getSignPolExtensions());
		return jaxbSVP;
	}

	/**
	 * Only the common rules are asked to clear a cache.
	 */
	public void clearCache() {
		if (this.commonRules != null) {
			this.commonRules.clearCache();
		}
	}

}
