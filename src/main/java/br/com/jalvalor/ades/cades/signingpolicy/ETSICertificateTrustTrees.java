/*
 * Keeps an ordered list of ETSICertTrustPoint anchors for a signing policy, filled directly or
 * from the policy's ASN.1 CertificateTrustTrees, and converts it back with
 * getCertificateTrustTrees. getIssuer finds which anchor issued a certificate by trying each trust
 * point in order.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CertificateTrustTrees;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ETSICertificateTrustTrees {
	private List certTrustPoints;

	public ETSICertificateTrustTrees() {
		this.certTrustPoints = new ArrayList();
	}

	/**
	 * Duplicates in the ASN.1 input are kept, unlike in addCertTrustPoint.
	 */
	ETSICertificateTrustTrees(CertificateTrustTrees certificateTrustTrees) throws ETSISignaturePolicyException {
		this.certTrustPoints = new ArrayList();
		for (int i = 0; i < certificateTrustTrees.size(); i++) {
			ETSICertTrustPoint trustPoint = new ETSICertTrustPoint(certificateTrustTrees.get(i));
			this.certTrustPoints.add(trustPoint);
		}
	}

	/**
	 * Rejects null and silently skips a trust point whose certificate equals one already held,
	 * since equality compares certificates only.
	 */
	public void addCertTrustPoint(ETSICertTrustPoint certTrustPoint) {
		if (certTrustPoint == null) {
			throw new IllegalArgumentException(StringTable.lookup(67505));
		}
		if (!this.certTrustPoints.contains(certTrustPoint)) {
			this.certTrustPoints.add(certTrustPoint);
		}
	}

	public void removeCertTrustPoint(ETSICertTrustPoint certTrustPoint) {
		this.certTrustPoints.remove(certTrustPoint);
	}

	public CertificateTrustTrees getCertificateTrustTrees() throws ETSISignaturePolicyException {
		CertificateTrustTrees certTrustTrees = new CertificateTrustTrees();
		for (int i = 0; i < this.certTrustPoints.size(); i++) {
			certTrustTrees.add(((ETSICertTrustPoint) this.certTrustPoints.get(i)).toCertificateTrustPoint());
		}
		return certTrustTrees;
	}

	public List getCertTrustPoints() {
		return Collections.unmodifiableList(this.certTrustPoints);
	}

	public X509CertificateImpl[] getTrustPoints() {
		X509CertificateImpl[] trustPoints = new X509CertificateImpl[this.certTrustPoints.size()];
		for (int i = 0; i < this.certTrustPoints.size(); i++) {
			trustPoints[i] = ((ETSICertTrustPoint) this.certTrustPoints.get(i)).getTrustPoint();
		}
		return trustPoints;
	}

	/**
	 * Returns the first anchor in list order that isIssuedBy accepts, or null when none does.
	 */
	public X509CertificateImpl getIssuer(X509CertificateImpl cert) {
		for (Iterator iterator = this.certTrustPoints.iterator(); iterator.hasNext();) {
			ETSICertTrustPoint trustPoint = (ETSICertTrustPoint) iterator.next();
			if (trustPoint.isIssuedBy(cert)) {
				return trustPoint.getTrustPoint();
			}
		}
		return null;
	}

}
