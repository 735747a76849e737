/*
 * Holds the signer and verifier rules of a XAdES signing policy as editable fields and converts
 * them to and from the JAXB SignerAndVerifierRulesType. The package-private constructor reads a
 * JAXB object into the fields and keeps that object as a cache. toJaxb returns the cache when
 * present and otherwise rebuilds it from the fields. Each setter, add and remove method except
 * setSignerAndVerifierRules calls clearCachedRules, so a change to a field shows up in the next
 * toJaxb result.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateInfoType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateReqType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.QPropertiesListType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignerAndVerifierRulesType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignerRulesType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.VerifierRulesType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ETSISignerAndVerifierRules {

	/**
	 * Null means unset, and toJaxb then leaves ExternalSignedObjects unset on the signer rules.
	 */
	private Boolean externalSignedData;
	/**
	 * These lists hold property ID strings. toJaxb casts each element to String, so an element of
	 * any other type makes it throw ClassCastException.
	 */
	private List signerMandatedSignedAttr;
	private List signerMandatedUnsignedAttr;
	private CertificateReqType mandatedCertificateRef;
	private CertificateInfoType mandatedCertificateInfo;
	private ETSISignPolExtensions signerExtns;
	private List verifierMandatedUnsignedAttr;
	private ETSISignPolExtensions verifierExtns;
	/**
	 * Cached JAXB form; null means toJaxb must rebuild it from the fields above.
	 */
	private SignerAndVerifierRulesType signerAndVerifierRules;

	/**
	 * Defaults mandate a reference to the signer certificate only and no certificate info, with
	 * empty attribute lists. The flag, both extension holders and the cache stay null, so the
	 * first toJaxb call builds a fresh JAXB object.
	 */
	public ETSISignerAndVerifierRules() {
		mandatedCertificateRef = CertificateReqType.SIGNER_ONLY;
		mandatedCertificateInfo = CertificateInfoType.NONE;
		signerMandatedSignedAttr = new ArrayList();
		signerMandatedUnsignedAttr = new ArrayList();
		verifierMandatedUnsignedAttr = new ArrayList();
	}

	/**
	 * Copies each part of the JAXB rules into the fields, wrapping extensions only where they are
	 * present. It keeps the given object as the cache, so toJaxb returns that same instance until
	 * a mutator clears it. The declared exception can only come from the ETSISignPolExtensions
	 * constructor.
	 */
	ETSISignerAndVerifierRules(SignerAndVerifierRulesType signerAndVerifierRules)
			throws ETSISignaturePolicyException {
		externalSignedData = signerAndVerifierRules.getSignerRules()
				.isExternalSignedObjects();
		signerMandatedSignedAttr = new ArrayList();
		addQPropertyIds(signerMandatedSignedAttr, signerAndVerifierRules
				.getSignerRules().getMandatedSignedQProperties());
		signerMandatedUnsignedAttr = new ArrayList();
		addQPropertyIds(signerMandatedUnsignedAttr, signerAndVerifierRules
				.getSignerRules().getMandatedUnsignedQProperties());
		mandatedCertificateRef = signerAndVerifierRules.getSignerRules()
				.getMandatedCertificateRef();
		mandatedCertificateInfo = signerAndVerifierRules.getSignerRules()
				.getMandatedCertificateInfo();
		if (signerAndVerifierRules.getSignerRules().getSignPolicyExtensions() != null) {
			signerExtns = new ETSISignPolExtensions(signerAndVerifierRules
					.getSignerRules().getSignPolicyExtensions());
		}
		verifierMandatedUnsignedAttr = new ArrayList();
		addQPropertyIds(verifierMandatedUnsignedAttr, 
				signerAndVerifierRules.getVerifierRules().getMandatedQUnsignedProperties());
		if (signerAndVerifierRules.getVerifierRules().getSignPolicyExtensions() != null) {
			verifierExtns = new ETSISignPolExtensions(signerAndVerifierRules
					.getVerifierRules().getSignPolicyExtensions());
		}
		this.signerAndVerifierRules = signerAndVerifierRules;
	}

	/**
	 * Appends each ID of props to list in order, keeping duplicates; the size is read once before
	 * the loop starts.
	 */
	private void addQPropertyIds(List list, QPropertiesListType props) {
		for (int n = props.getQPropertyID().size(), i = 0; i < n; ++i) {
			list.add(props.getQPropertyID().get(i));
		}
	}

	// Returns the cached JAXB rules, building them from the fields when absent.
	SignerAndVerifierRulesType toJaxb() {
		if (signerAndVerifierRules != null) {
			return signerAndVerifierRules;
		}
		signerAndVerifierRules = new SignerAndVerifierRulesType();
		final SignerRulesType signerRules = new SignerRulesType();
		if (externalSignedData != null) {
			signerRules.setExternalSignedObjects(externalSignedData);
		}
		QPropertiesListType qProperties = new QPropertiesListType();
		// Each list is copied into a fresh QPropertiesListType, so an empty signer list still
		// yields an empty, non-null element.
		for (int i = 0; i < signerMandatedSignedAttr.size(); ++i) {
			String property = (String) signerMandatedSignedAttr.get(i);
			qProperties.getQPropertyID().add(property);
		}
		signerRules.setMandatedSignedQProperties(qProperties);
		qProperties = new QPropertiesListType();
		for (int i = 0; i < signerMandatedUnsignedAttr.size(); ++i) {
			String property = (String) signerMandatedUnsignedAttr.get(i);
			qProperties.getQPropertyID().add(property);
		}
		signerRules.setMandatedUnsignedQProperties(qProperties);
		signerRules.setMandatedCertificateRef(mandatedCertificateRef);
		signerRules.setMandatedCertificateInfo(mandatedCertificateInfo);
		// Extensions are written only when the holder exists and is non-empty; a holder of size 0
		// is treated like null.
		if (signerExtns != null && signerExtns.size() > 0) {
			signerRules.setSignPolicyExtensions(signerExtns
					.getSignPolExtensions());
		}
		signerAndVerifierRules.setSignerRules(signerRules);
		// The verifier rules are always written, even with no mandated attributes, because an
		// empty QPropertiesListType is still set.
		final VerifierRulesType verifierRules = new VerifierRulesType();
		qProperties = new QPropertiesListType();
		for (int i = 0; i < verifierMandatedUnsignedAttr.size(); ++i) {
			String property = (String) verifierMandatedUnsignedAttr.get(i);
			qProperties.getQPropertyID().add(property);
		}
		verifierRules.setMandatedQUnsignedProperties(qProperties);
		if (verifierExtns != null && verifierExtns.size() > 0) {
			verifierRules.setSignPolicyExtensions(verifierExtns
					.getSignPolExtensions());
		}
		signerAndVerifierRules.setVerifierRules(verifierRules);
		return signerAndVerifierRules;
	}

	/**
	 * Dropping the cache forces the next toJaxb call to rebuild from the fields, which is why the
	 * setters, add and remove methods call this after changing state.
	 */
	private void clearCachedRules() {
		signerAndVerifierRules = null;
	}

	public Boolean getExternalSignedData() {
		return externalSignedData;
	}

	public void setExternalSignedData(Boolean externalSignedData) {
		this.externalSignedData = externalSignedData;
		clearCachedRules();
	}

	/**
	 * Returns a read-only live view: later adds and removes on this object show through it, and
	 * attempts to change the view throw UnsupportedOperationException.
	 */
	public List getSignerMandatedSignedAttr() {
		return Collections.unmodifiableList(signerMandatedSignedAttr);
	}

	/**
	 * Stores the given list itself, not a copy, so the add and remove methods then change the
	 * caller's list. Changes the caller makes directly to that list don't clear the cache.
	 */
	public void setSignerMandatedSignedAttr(List signerMandatedSignedAttr) {
		this.signerMandatedSignedAttr = signerMandatedSignedAttr;
		clearCachedRules();
	}

	public void addSignerMandatedSignedAttr(String attributeId) {
		signerMandatedSignedAttr.add(attributeId);
		clearCachedRules();
	}

	/**
	 * List.remove drops only the first equal entry. An absent ID leaves the list unchanged, but
	 * the cache is still cleared.
	 */
	public void removeSignerMandatedSignedAttr(String signerMandatedAttr) {
		signerMandatedSignedAttr.remove(signerMandatedAttr);
		clearCachedRules();
	}

	public List getSignerMandatedUnsignedAttr() {
		return Collections.unmodifiableList(signerMandatedUnsignedAttr);
	}

	public void setSignerMandatedUnsignedAttr(List signerMandatedUnsignedAttr) {
		this.signerMandatedUnsignedAttr = signerMandatedUnsignedAttr;
		clearCachedRules();
	}

	public void addSignerMandatedUnsignedAttr(String attributeId) {
		signerMandatedUnsignedAttr.add(attributeId);
		clearCachedRules();
	}

	public void removeSignerMandatedUnsignedAttr(String attributeId) {
		signerMandatedUnsignedAttr.remove(attributeId);
		clearCachedRules();
	}

	public CertificateReqType getMandatedCertificateRef() {
		return mandatedCertificateRef;
	}

	public void setMandatedCertificateRef(
			CertificateReqType mandatedCertificateRef) {
		this.mandatedCertificateRef = mandatedCertificateRef;
		clearCachedRules();
	}

	public CertificateInfoType getMandatedCertificateInfo() {
		return mandatedCertificateInfo;
	}

	public void setMandatedCertificateInfo(
			CertificateInfoType mandatedCertificateInfo) {
		this.mandatedCertificateInfo = mandatedCertificateInfo;
		clearCachedRules();
	}

	public ETSISignPolExtensions getSignerExtns() {
		return signerExtns;
	}

	public void setSignerExtns(ETSISignPolExtensions signerExtns) {
		this.signerExtns = signerExtns;
		clearCachedRules();
	}

	/**
	 * Unlike the signer getters, returns a new ArrayList copy, so changing it affects neither this
	 * object nor the toJaxb result.
	 */
	public ArrayList getVerifierMandatedUnsignedAttr() {
		return new ArrayList(verifierMandatedUnsignedAttr);
	}

	public void setVerifierMandatedUnsignedAttr(
			ArrayList verifierMandatedUnsignedAttr) {
		this.verifierMandatedUnsignedAttr = verifierMandatedUnsignedAttr;
		clearCachedRules();
	}

	public void addVerifierMandatedUnsignedAttr(String atributeId) {
		verifierMandatedUnsignedAttr.add(atributeId);
		clearCachedRules();
	}

	public void removeVerifierMandatedUnsignedAttr(String atributeId) {
		verifierMandatedUnsignedAttr.remove(atributeId);
		clearCachedRules();
	}

	public ETSISignPolExtensions getVerifierExtns() {
		return verifierExtns;
	}

	public void setVerifierExtns(ETSISignPolExtensions verifierExtns) {
		this.verifierExtns = verifierExtns;
		clearCachedRules();
	}

	/**
	 * Replaces the cache without touching the fields, so toJaxb returns ri as given until a
	 * mutator clears it, while the getters keep reporting the older field values. Passing null
	 * forces a rebuild.
	 */
	public void setSignerAndVerifierRules(SignerAndVerifierRulesType ri) {
		signerAndVerifierRules = ri;
	}

}
