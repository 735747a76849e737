/*
 * Holds a self-issued trust-anchor certificate with optional signing-policy limits on chains that
 * end at it: a maximum path length, acceptable policy OIDs, and name and policy constraints.
 * Instances come from a certificate, a URL, or the ASN.1 CertificateTrustPoint of a parsed policy,
 * and toCertificateTrustPoint writes the current state back to that ASN.1 form. isCompliant takes
 * a chain ordered from the end entity towards the anchor. It first requires the last element to be
 * the anchor or signed by it, then checks issuer links, signatures, dates, path length and the end
 * entity's policies, and throws on the first failure.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.AcceptablePolicySet;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.CertificateTrustPoint;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ETSICertTrustPoint {
	/**
	 * The anchor certificate; the certificate and URL constructors require a non-null one to be
	 * self-issued, while the ASN.1 constructor does not check this.
	 */
	private X509CertificateImpl trustPoint;

	/**
	 * Maximum number of certificates allowed between the end entity and the anchor; null skips the
	 * path-length check.
	 */
	private BigInteger pathLenConstraint;

	/**
	 * ASN1ObjectIdentifier entries; when non-empty, one must match a policy of the end-entity
	 * certificate. Starts empty from the public constructors, but stays null when built from ASN.1
	 * that has no policy set.
	 */
	private List acceptablePolicies;

	private ETSINameConstraints nameConstraints;

	private ETSIPolicyConstraints policyConstraints;

	/**
	 * Null is stored as is; a non-null certificate whose subject differs from its issuer causes
	 * IllegalArgumentException.
	 */
	public ETSICertTrustPoint(X509CertificateImpl trustPoint) {
		if (trustPoint != null) {
			if (!(trustPoint.getSubject().equals(trustPoint.getIssuer()))) {
				throw new IllegalArgumentException(StringTable.lookup(67401));
			}
		}
		this.trustPoint = trustPoint;
		this.acceptablePolicies = new ArrayList();
	}

	/**
	 * Decodes the certificate, wrapping a decode failure in ETSISignaturePolicyException, then
	 * copies each optional constraint that the ASN.1 form carries.
	 */
	ETSICertTrustPoint(CertificateTrustPoint trustPoint) throws ETSISignaturePolicyException {
		try {
			this.trustPoint = new X509CertificateImpl(trustPoint.getTrustpoint());
		} catch (X509Exception e) {
			throw new ETSISignaturePolicyException(StringTable.lookup(68567), e);
		}
		if (trustPoint.hasPathLenConstraint()) {
			this.pathLenConstraint = trustPoint.getPathLenConstraint().getValue();
		}
		if (trustPoint.hasAcceptablePolicySet()) {
			AcceptablePolicySet aux = trustPoint.getAcceptablePolicySet();
			int size = aux.size();
			this.acceptablePolicies = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				this.acceptablePolicies.add(aux.get(i));
			}
		}
		if (trustPoint.hasNameConstraints()) {
			this.nameConstraints = new ETSINameConstraints(trustPoint.getNameConstraints());
		}
		if (trustPoint.hasPolicyConstraints()) {
			this.policyConstraints = new ETSIPolicyConstraints(trustPoint.getPolicyConstraints());
		}
	}

	public ETSICertTrustPoint(URL trustPointURL) throws IOException, X509Exception {
		this(loadCertificate(trustPointURL));
	}

	private static X509CertificateImpl loadCertificate(URL aURL) throws IOException, X509Exception {
		InputStream in = aURL.openStream();
		return new X509CertificateImpl(in);
	}

	public X509CertificateImpl getTrustPoint() {
		return trustPoint;
	}

	public BigInteger getPathLenConstraint() {
		return pathLenConstraint;
	}

	public void setPathLenConstraint(BigInteger pathLenConstraint) {
		this.pathLenConstraint = pathLenConstraint;
	}

	/**
	 * Returns a read-only view backed by the live list, so later add or remove calls show through
	 * it; null when no list is held.
	 */
	public List getAcceptablePolicySet() {
		if (this.acceptablePolicies != null) {
			return Collections.unmodifiableList(this.acceptablePolicies);
		} else {
			return null;
		}
	}

	/**
	 * Copies the given elements into the existing or a new list; null drops the list, which also
	 * turns off the policy check in isCompliant.
	 */
	public void setAcceptablePolicySet(List acceptablePolicies) {
		if (acceptablePolicies != null) {
			if (this.acceptablePolicies != null) {
				this.acceptablePolicies.clear();
			} else {
				this.acceptablePolicies = new ArrayList();
			}
			this.acceptablePolicies.addAll(acceptablePolicies);
		} else {
			this.acceptablePolicies = null;
		}
	}

	/**
	 * Parses the dotted string and delegates; duplicates are not filtered.
	 */
	public void addAcceptablePolicy(String oid) {
		if (oid == null) {
			throw new IllegalArgumentException(StringTable.lookup(67373));
		}
		addAcceptablePolicy(new ASN1ObjectIdentifier(oid));
	}

	public void addAcceptablePolicy(ASN1ObjectIdentifier oid) {
		if (oid == null) {
			throw new IllegalArgumentException(StringTable.lookup(67373));
		}
		this.acceptablePolicies.add(oid);
	}

	public void removeAcceptablePolicy(String oid) {
		if (oid != null) {
			removeAcceptablePolicy(new ASN1ObjectIdentifier(oid));
		}
	}

	public void removeAcceptablePolicy(ASN1ObjectIdentifier oid) {
		if (oid != null) {
			this.acceptablePolicies.remove(oid);
		}
	}

	public ETSINameConstraints getNameConstraints() {
		return nameConstraints;
	}

	public void setNameConstraints(ETSINameConstraints nameConstraints) {
		this.nameConstraints = nameConstraints;
	}

	public ETSIPolicyConstraints getPolicyConstraints() {
		return policyConstraints;
	}

	public void setPolicyConstraints(ETSIPolicyConstraints policyConstraints) {
		this.policyConstraints = policyConstraints;
	}

	/**
	 * Equal when the certificates are equal, ignoring every constraint; the trust-trees container
	 * uses this to reject a second entry for the same anchor.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if ((o != null) && (o instanceof ETSICertTrustPoint)) {
			isEqual = ((ETSICertTrustPoint) o).trustPoint.equals(this.trustPoint);
		}
		return isEqual;
	}

	/**
	 * Builds a fresh ASN.1 structure on each call; an empty policy list is written as absent
	 * rather than as an empty set.
	 */
	CertificateTrustPoint toCertificateTrustPoint() throws ETSISignaturePolicyException {
		CertificateTrustPoint trustPoint = new CertificateTrustPoint();
		try {
			trustPoint.setTrustpoint(this.trustPoint.getASN1Certificate());
		} catch (X509Exception e) {
			throw new ETSISignaturePolicyException(StringTable.lookup(67438), e);
		}
		if (pathLenConstraint != null) {
			trustPoint.setPathLenConstraint(this.pathLenConstraint);
		}
		if (this.acceptablePolicies != null && this.acceptablePolicies.size() > 0) {
			AcceptablePolicySet policies = new AcceptablePolicySet();
			for (int i = 0; i < this.acceptablePolicies.size(); i++) {
				policies.add((ASN1ObjectIdentifier) acceptablePolicies.get(i));
			}
			trustPoint.setAcceptablePolicySet(policies);
		}
		if (this.nameConstraints != null) {
			trustPoint.setNameConstraints(this.nameConstraints.toAsn1());
		}
		if (this.policyConstraints != null) {
			trustPoint.setPolicyConstraints(this.policyConstraints.toAsn1());
		}
		return trustPoint;
	}

	/**
	 * certChain[0] is the end entity. An empty array throws ArrayIndexOutOfBoundsException.
	 * Returns false only when the chain end is unrelated to the anchor; every other failure
	 * throws.
	 */
	public boolean isCompliant(X509CertificateImpl[] certChain, boolean checkDates)
			throws InvalidCertificateChainException {
		if (!isChainLink(certChain[certChain.length - 1])) {// Ultimo elemento
															// precisa estar
															// assinado pelo
															// trustpoint
			return false;
		}
		// Each check throws InvalidCertificateChainException, so the first one that fails decides
		// the reported reason.
		checkChain(certChain, checkDates);
		checkPathLength(certChain);
		checkPolicies(certChain[0]);
		checkAcceptablePolicies(certChain);
		checkPolicyOids(certChain);
		return true;
	}

	private void checkPolicyOids(X509CertificateImpl[] certChain) {
		// Verificar OID's nao implementado.
	}

	private void checkAcceptablePolicies(X509CertificateImpl[] certChain) {
		// Verificar OID's nao implementado.
	}

	/**
	 * Passes when a certificate policy equals an acceptable OID or, on a second pass, lies under
	 * one. Example: acceptable 2.16.76.1.2 accepts 2.16.76.1.2.1.5, but not 2.16.76.1.20, because
	 * the prefix includes the trailing dot. With a non-empty list, a certificate that has no
	 * policies extension fails.
	 */
	private void checkPolicies(X509CertificateImpl cert) throws InvalidCertificateChainException {
		if ((this.acceptablePolicies != null) && (this.acceptablePolicies.size() > 0)) {
			boolean matches = false;
			X509CertificatePoliciesExtension exts = (X509CertificatePoliciesExtension) cert.getExtensions().getExtension(
					X509CertificatePoliciesExtension.OID);
			if (exts != null) {
				// Gathers each OID that missed the exact test for the error text; it is read only
				// after no exact match, when every OID has been added.
				StringBuffer oids = new StringBuffer();

				String[] certOids = exts.getOids();
				for (int i = 0; i < certOids.length; i++) {
					ASN1ObjectIdentifier certPolicyOid = new ASN1ObjectIdentifier(certOids[i]);
					if (this.acceptablePolicies.contains(certPolicyOid)) {
						matches = true;
						break;
					} else {
						// Adiciona oid ao buffer para output de mensagens de
						// erro
						if (oids.length() > 0) {
							oids.append(StringTable.lookup(1359)).append(certOids[i]);
						} else {
							oids.append(certOids[i]);
						}
					}
				}
				if (matches == false) {
					for (int i = 0; i < certOids.length; i++) {
						for (int j = 0; j < this.acceptablePolicies.size(); j++) {
							ASN1ObjectIdentifier trustOid = (ASN1ObjectIdentifier) this.acceptablePolicies.get(j);
							String trustArc = trustOid.toString();
							if (certOids[i].equals(trustArc) || certOids[i].startsWith(trustArc + '.')) {
								matches = true;
								break;
							}
						}
						if (matches) {
							break;
						}
					}
					if (!matches) {
						throw new InvalidCertificateChainException(StringTable.lookup(67032)
								+ oids.toString() + StringTable.lookup(33));
					}
				}
			} else {
				throw new InvalidCertificateChainException(StringTable.lookup(67080));
			}
		}
	}

	/**
	 * Example: [EE, CA1, CA2, anchor] gives 4 - 1 = 3, then 2 once the anchor is excluded, which
	 * fails a constraint of 1; [EE, CA1] under the anchor gives 1.
	 */
	private void checkPathLength(X509CertificateImpl[] certChain) throws InvalidCertificateChainException {

		if (this.pathLenConstraint != null) {
			int length = certChain.length - 1;
			if ((certChain[certChain.length - 1].equals(this.trustPoint))) {
				length--;
			}
			if (length > pathLenConstraint.intValue()) {
				throw new InvalidCertificateChainException(StringTable.lookup(67141)
						+ length + StringTable.lookup(67165)
						+ pathLenConstraint + StringTable.lookup(33));
			}
		}
	}

	private void checkChain(X509CertificateImpl[] certChain, boolean checkDates) throws InvalidCertificateChainException {
		// Each certificate must name and be signed by the next one; the top element is never
		// verified here, and is date-checked only when it is not the trust point itself.
		for (int i = 0; i < certChain.length; i++) {
			if (i < certChain.length - 1) {
				if (!certChain[i].getIssuer().equals(certChain[i + 1].getSubject())) {
					throw new InvalidCertificateChainException(certChain[i], certChain[i + 1],
							StringTable.lookup(67197)+ i
									+ StringTable.lookup(67223)+ (i + 1) 
									+ StringTable.lookup(33));
				}
				try {
					// Any exception from verify, including key or algorithm errors, is reported as
					// a broken link between positions i and i+1, keeping the original as cause.
					certChain[i].verify(certChain[i + 1].getPublicKey());
				} catch (Exception e) {
					InvalidCertificateChainException ex = new InvalidCertificateChainException(certChain[i], certChain[i + 1], StringTable.lookup(67197)
							+ i + StringTable.lookup(67273)
							+ (i + 1) + StringTable.lookup(33));
					ex.initCause(e);
					throw ex;
				}
			}
			if (checkDates && (i < certChain.length - 1 || !certChain[i].equals(this.trustPoint))) {
				Date now = new Date();
				try {
					certChain[i].checkValidity(now); 
				} catch (CertificateExpiredException e) {
					InvalidCertificateChainException ex = new InvalidCertificateChainException(certChain[i], null, 
							StringTable.lookup(67197)+ i + StringTable.lookup(67323)+ now);
					ex.initCause(e);
					throw ex;
				} catch (CertificateNotYetValidException e) {
					InvalidCertificateChainException ex = new InvalidCertificateChainException(certChain[i], null,
							StringTable.lookup(67197)+ i + StringTable.lookup(67345)+ now);
					ex.initCause(e);
					throw ex;
				}
			}
		}
	}

	/**
	 * True for the anchor itself, or for a certificate naming the anchor as issuer whose signature
	 * verifies with the anchor's key; a verify exception yields false.
	 */
	private boolean isChainLink(X509CertificateImpl cert) {
		if (cert.equals(this.trustPoint)) {
			return true;
		} else {
			if (cert.getIssuer().equals(this.trustPoint.getSubject())) {
				try {
					cert.verify(this.trustPoint.getPublicKey());
					return true;
				} catch (Exception e) {
					// Nao foi assinado pelo trustpoint
				}
			}
		}
		return false;
	}

	/**
	 * Same issuer-name and signature test as isChainLink without the identity case; null returns
	 * false.
	 */
	public boolean isIssuedBy(X509CertificateImpl cert) {
		if ((cert != null) && (cert.getIssuer().equals(this.trustPoint.getSubject()))) {
			try {
				cert.verify(this.trustPoint.getPublicKey());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
