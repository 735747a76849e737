/*
 * Holds the timestamp trust condition of a signature policy: optional certificate trust trees,
 * revocation requirements, name constraints, a caution period and a signature timestamp delay. The
 * package-private constructor builds each part from its JAXB counterpart, and toJaxb writes them
 * back. In both directions any part that is null is skipped. The interface methods give validation
 * code the trees, name constraints and revocation rules, and getIssuer hands issuer lookup to the
 * trust trees.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.IRevocationRules;
import br.com.jalvalor.ades.xades.ITrustCondition;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.TimeStampTrustConditionType;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class ETSITimestampTrustCondition implements ITrustCondition, IRevocationRules {

	private ETSICertificateTrustTrees certificateTrustTrees; 
	private ETSICertRevReq revReq; 
	private ETSINameConstraints nameConstraints; 
	private ETSIDeltaTime cautionPeriod; 
	private ETSIDeltaTime signatureTimestampDelay;

	/**
	 * Each optional JAXB element becomes a wrapper only when it is present, so an absent element
	 * leaves its field null.
	 */
	ETSITimestampTrustCondition(TimeStampTrustConditionType jaxb) throws ETSISignaturePolicyException {
		if (jaxb.getTtsCertificateTrustTrees() != null)
			this.certificateTrustTrees = new ETSICertificateTrustTrees(jaxb.getTtsCertificateTrustTrees());
		if (jaxb.getTtsRevReq() != null)
			this.revReq = new ETSICertRevReq(jaxb.getTtsRevReq());
		if (jaxb.getTtsNameConstraints() != null)
			this.nameConstraints = new ETSINameConstraints(jaxb.getTtsNameConstraints());
		if (jaxb.getCautionPeriod() != null)
			this.cautionPeriod = new ETSIDeltaTime(jaxb.getCautionPeriod());
		if (jaxb.getSignatureTimeStampDelay() != null)
			this.signatureTimestampDelay = new ETSIDeltaTime(jaxb.getSignatureTimeStampDelay());
	}

	/**
	 * Creates an empty condition in which every part stays null until a setter fills it, so toJaxb
	 * would then produce an element with no children set.
	 */
	public ETSITimestampTrustCondition() {
	}

	/**
	 * Mirrors the JAXB constructor by setting only the non-null parts, so a round trip keeps
	 * absent parts absent. Trees and name constraints are passed back through their own getters,
	 * while the other parts are converted with toJaxb or toDeltaTimeType.
	 */
	TimeStampTrustConditionType toJaxb() throws ETSISignaturePolicyException {
		TimeStampTrustConditionType jaxb = new TimeStampTrustConditionType();
		if (this.certificateTrustTrees != null)
			jaxb.setTtsCertificateTrustTrees(this.certificateTrustTrees.getCertificateTrustTrees());
		if (this.revReq != null)
			jaxb.setTtsRevReq(this.revReq.toJaxb());
		if (this.nameConstraints != null)
			jaxb.setTtsNameConstraints(this.nameConstraints.getNameConstraints());
		if (this.cautionPeriod != null)
			jaxb.setCautionPeriod(this.cautionPeriod.toDeltaTimeType());
		if (this.signatureTimestampDelay != null)
			jaxb.setSignatureTimeStampDelay(this.signatureTimestampDelay.toDeltaTimeType());
		return jaxb;
	}

	public ETSICertificateTrustTrees getTtsCertificateTrustTrees() {
		return certificateTrustTrees;
	}

	public void setTtsCertificateTrustTrees(ETSICertificateTrustTrees ttsCertificateTrustTrees) {
		this.certificateTrustTrees = ttsCertificateTrustTrees;
	}

	public ETSICertRevReq getTtsRevReq() {
		return revReq;
	}

	public void setTtsRevReq(ETSICertRevReq ttsRevReq) {
		this.revReq = ttsRevReq;
	}

	public ETSINameConstraints getTtsNameConstraints() {
		return nameConstraints;
	}

	public void setTtsNameConstraints(ETSINameConstraints ttsNameConstraints) {
		this.nameConstraints = ttsNameConstraints;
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

	public void setSignatureTimestampDelay(ETSIDeltaTime signatureTimeStampDelay) {
		this.signatureTimestampDelay = signatureTimeStampDelay;
	}

	/**
	 * The three interface getters return the same objects as the Tts-prefixed getters, so a change
	 * made through a setter is visible through both.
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
	public X509CertificateImpl getIssuer(X509CertificateImpl subject) {
		// Returns null when no certificate trust trees were set.
		ETSICertificateTrustTrees rules = getTrustConditionRules();
		if (rules == null) {
			return null;
		}
		return rules.getIssuer(subject);
	}

}
