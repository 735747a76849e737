/*
 * Represents one trust anchor of a signing policy: a certificate plus an optional path-length
 * limit, a list of acceptable certificate-policy identifiers, and optional name and policy
 * constraints. An instance comes from a certificate object, from a certificate read from a URL, or
 * from the JAXB trust-point element of a parsed policy, and toJaxb turns it back into that
 * element. isCompliant checks a chain held leaf first, where each certificate is issued by the
 * next one. It first requires the last certificate to be the anchor or signed by it, then verifies
 * every link and, optionally, validity dates. Finally it enforces the path-length limit and
 * matches the leaf's policies.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.ObjectIdentifier;
import br.com.jalvalor.ades.xades.jaxb.EncapsulatedPKIDataType;
import br.com.jalvalor.ades.xades.jaxb.ObjectIdentifierType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.AcceptablePoliciesListType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateTrustPointType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.X509CertificateType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ETSICertTrustPoint {
	public static final String PKI_DATA_ENCODING_DER = "http://uri.etsi.org/01903/v1.2.2#DER";

	private X509CertificateImpl certificate;
	/**
	 * Maximum number of certificates allowed between the leaf and the anchor; null means no limit.
	 */
	private BigInteger pathLenConstraint;
	/**
	 * Holds ObjectIdentifier entries; when this is null or empty, no certificate-policy check is
	 * made on the leaf.
	 */
	private List acceptablePolicies;
	private ETSINameConstraints nameConstraints;
	private ETSIPolicyConstraints policyConstraints;

	/**
	 * A null certificate passes the name check and is stored as is, and the acceptable-policy list
	 * starts empty rather than null.
	 */
	public ETSICertTrustPoint(X509CertificateImpl certificate){
		// only self-signed certificates may act as trust points
		if(certificate!=null && !certificate.getSubject().equals(certificate.getIssuer())){
			throw new IllegalArgumentException(StringTable.get(67401));
		}
		this.certificate = certificate;
		acceptablePolicies = new ArrayList();
	}

	/**
	 * Unlike the public constructor, this one does not compare subject and issuer names. The
	 * acceptable-policy list stays null when the element has no policy set, and a certificate
	 * parse failure is rethrown as ETSISignaturePolicyException.
	 */
	ETSICertTrustPoint(CertificateTrustPointType trustPoint)
			throws ETSISignaturePolicyException {
	    try {
	        EncapsulatedPKIDataType pkiData = trustPoint.getTrustPoint()
	                .getX509Certificate();
	        // An encoding equal to one specific string-table entry is refused; a missing encoding
	        // is accepted and the bytes go straight to the certificate parser.
	        if (pkiData.getEncoding() != null &&
	                pkiData.getEncoding().equals(StringTable.get(103561))) {
	            throw new ETSISignaturePolicyException(
	                StringTable.get(103598));
	        }
	        this.certificate = new X509CertificateImpl(pkiData.getValue());
	    } catch (X509Exception e) {
	        throw new ETSISignaturePolicyException(StringTable.get(68567), e);
	    }
	    this.pathLenConstraint = trustPoint.getPathLenConstraint();
		AcceptablePoliciesListType acceptablePolicySet = trustPoint.getAcceptablePolicySet();
		if(acceptablePolicySet!=null){
			List policies = acceptablePolicySet.getAcceptablePolicy();
			int size = policies.size();
			acceptablePolicies = new ArrayList(size);
			for(int i=0; i<size; i++){
				acceptablePolicies.add(new ObjectIdentifier((ObjectIdentifierType)policies.get(i)));
			}
		}
		if(trustPoint.getNameConstraints()!=null){
			this.nameConstraints = new ETSINameConstraints(trustPoint.getNameConstraints());
		}
		if(trustPoint.getPolicyConstraints()!=null){
			this.policyConstraints= new ETSIPolicyConstraints(trustPoint.getPolicyConstraints());
		}
	}

	/**
	 * Reads the certificate from the stream opened on the URL and passes it through the public
	 * constructor, so the self-signed name check applies.
	 */
	public ETSICertTrustPoint(URL pkiURL) throws IOException,X509Exception{
		this(loadCertificate(pkiURL));
	}

	private static X509CertificateImpl loadCertificate(URL pkiURL) throws IOException,X509Exception{
		InputStream is = pkiURL.openStream();
		return new X509CertificateImpl(is);
	}
	public X509CertificateImpl getTrustPoint(){
		return certificate;
	}

	public BigInteger getPathLenConstraint(){
		return pathLenConstraint;
	}

	public void setPathLenConstraint(BigInteger pathLenConstraint){
		this.pathLenConstraint = pathLenConstraint;
	}

	/**
	 * Returns a read-only view of the live list, or null when none is set; null and an empty list
	 * both turn off the leaf policy check.
	 */
	public List getAcceptablePolicySet(){
		if(acceptablePolicies!=null){
			return Collections.unmodifiableList(acceptablePolicies);
		}
		return null;
	}

	/**
	 * Copies the given entries into this object's own list, so later changes to the argument are
	 * not seen; null sets the list to null.
	 */
	public void setAcceptablePolicySet(List acceptablePolicies){
		if(acceptablePolicies!=null){
			if(this.acceptablePolicies!=null){
				this.acceptablePolicies.clear();
			}else{
				this.acceptablePolicies = new ArrayList();
			}
			this.acceptablePolicies.addAll(acceptablePolicies);
		}else{
			this.acceptablePolicies=null;
		}
	}

	/**
	 * Creates the list on first use, so a trust point parsed without a policy set can still gain
	 * entries.
	 */
	public void addAcceptablePolicy(ObjectIdentifier policy){
		if(policy==null){
			throw new IllegalArgumentException(StringTable.get(67373));
		}
		if(acceptablePolicies==null){
			acceptablePolicies = new ArrayList();
		}
		acceptablePolicies.add(policy);
	}

	public void removeAcceptablePolicy(ObjectIdentifier policy){
		if(policy!=null){
			acceptablePolicies.remove(policy);
		}
	}

	public ETSINameConstraints getNameConstraints(){
		return nameConstraints;
	}

	public void setNameConstraints(ETSINameConstraints nameConstraints){
		this.nameConstraints=nameConstraints;
	}

	public ETSIPolicyConstraints getPolicyConstraints(){
		return policyConstraints;
	}

	public void setPolicyConstraints(ETSIPolicyConstraints policyConstraints){
		this.policyConstraints=policyConstraints;
	}

	@Override
	public boolean equals(Object object){
		boolean ret = false;
		if(object!=null && object instanceof ETSICertTrustPoint){
			ret = ((ETSICertTrustPoint)object).certificate.equals(this.certificate);
		}
		return ret;
	}

	/**
	 * The certificate bytes are always written, while optional parts are written only when set; an
	 * empty policy list is left out just like a null one.
	 */
	CertificateTrustPointType toJaxb() throws ETSISignaturePolicyException{
		CertificateTrustPointType ret = new CertificateTrustPointType();
		X509CertificateType cert;
		EncapsulatedPKIDataType data;

		cert = new X509CertificateType();
		data = new EncapsulatedPKIDataType();
		try{
			data.setValue(certificate.getEncoded());
		}catch(CertificateEncodingException ece){
			throw new ETSISignaturePolicyException(StringTable.get(67438), ece);
		}
		cert.setX509Certificate(data);
		ret.setTrustPoint(cert);

		if(pathLenConstraint!=null){
			ret.setPathLenConstraint(pathLenConstraint);
		}

		if(acceptablePolicies!=null && acceptablePolicies.size()>0){
			AcceptablePoliciesListType jaxbAcceptablePolicies = new AcceptablePoliciesListType();
			for(int i=0; i<acceptablePolicies.size(); i++){
				jaxbAcceptablePolicies.getAcceptablePolicy().add(
					((ObjectIdentifier)acceptablePolicies.get(i)).getObjectIdentifier());
			}
			ret.setAcceptablePolicySet(jaxbAcceptablePolicies);
		}
		if(nameConstraints!=null){
			ret.setNameConstraints(nameConstraints.getNameConstraints());
		}
		if(policyConstraints!=null){
			ret.setPolicyConstraints(policyConstraints.getPolicyConstraints());
		}
		return ret;
	}


	/**
	 * The chain must hold at least one certificate. The anchor test runs first, so a chain ending
	 * at another root returns false without any link verification; every later failure throws
	 * InvalidCertificateChainException instead.
	 */
	public boolean isCompliant(X509CertificateImpl[] chain, boolean checkDates) throws InvalidCertificateChainException{
		if(!checkValidity(chain[chain.length-1])){
			return false;
		}
		verifyChain(chain,checkDates);

		checkChainLength(chain);

		checkCertificatePolicies(chain[0]);

		checkPolicyConstraints(chain);

		checkPathLengthConstraint(chain);

		return true;
	}

	private void checkPathLengthConstraint(X509CertificateImpl[] chain){
	}

	private void checkPolicyConstraints(X509CertificateImpl[] chain){
	}

	/**
	 * Runs only when acceptable policies are set, and the leaf must then carry a
	 * certificate-policies extension. An exact identifier match is tried first, then a string
	 * match that accepts a leaf policy equal to or below an acceptable one.
	 */
	private void checkCertificatePolicies(X509CertificateImpl leafCert) throws InvalidCertificateChainException {
		if(acceptablePolicies!=null && acceptablePolicies.size()>0){
			boolean isValid = false;
			X509CertificatePoliciesExtension certPolicies = (X509CertificatePoliciesExtension)
					leafCert.getExtensions().getExtension(X509CertificatePoliciesExtension.OID);
			if(certPolicies!=null){
				StringBuffer sb = new StringBuffer();
				String[] policies = certPolicies.getOids();
				for(int j=0; j<policies.length; j++){
					ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(policies[j]);
					ObjectIdentifier svcOid = new ObjectIdentifier(oid);

					if(acceptablePolicies.contains(svcOid)){
						isValid = true;
						break;
					}
					// Collects the leaf policy identifiers seen before any match, joined by a
					// string-table separator, for the error message.
					if(sb.length()>0){
						sb.append(StringTable.get(1359)).append(
							policies[j]);
					}else{
						sb.append(policies[j]);
					}
				}
				if(!isValid){
					// fall back to prefix matching of the policy OIDs
					for(int j=0; j<policies.length; j++){
						for(int k=0; k<acceptablePolicies.size(); k++){
							ObjectIdentifier testOid = (ObjectIdentifier)acceptablePolicies.get(k);
							String acceptableOid = testOid.getAlgId();
							if(policies[j].equals(acceptableOid)
									|| policies[j].startsWith(acceptableOid + ".")){
								isValid = true;
								break;
							}
						}
						if(isValid){
							break;
						}
					}
					if(!isValid){
						throw new InvalidCertificateChainException(StringTable.get(67032)+sb.toString()+StringTable.get(33));
					}
				}

			}else{
				throw new InvalidCertificateChainException(StringTable.get(67080));
			}
		}

	}

	/**
	 * Counts the certificates between leaf and anchor: chain length minus one for the leaf, and
	 * one less again when the anchor itself ends the chain. For [leaf, intermediate, anchor] the
	 * count is 1. It is also 1 for [leaf, intermediate] when the intermediate is signed by the
	 * anchor, so a limit of 0 rejects both.
	 */
	private void checkChainLength(X509CertificateImpl[] certChain) throws InvalidCertificateChainException{
		if(pathLenConstraint!=null){
			int certPathLength = certChain.length - 1;
			if (certChain[certChain.length-1].equals(certificate)) {
				certPathLength--;
			}
			if (certPathLength > pathLenConstraint.intValue()) {
				throw new InvalidCertificateChainException(StringTable.get(67141)+certPathLength+StringTable.get(67165)+pathLenConstraint+StringTable.get(33));
			}
		}
	}

	/**
	 * For each adjacent pair, the issuer name of chain[i] must equal the subject of chain[i+1],
	 * and its signature must verify with that certificate's key. The last certificate's link to
	 * the anchor was already checked by checkValidity.
	 */
	private void verifyChain(X509CertificateImpl[] chain,boolean checkDates) throws InvalidCertificateChainException{
		for (int i=0;i<chain.length;i++){
			if (i<chain.length-1){
				if (!chain[i].getIssuer().equals(chain[i+1].getSubject())){
					throw new InvalidCertificateChainException(chain[i], chain[i+1], StringTable.get(67197) + i + StringTable.get(67223) + (i+1) + StringTable.get(33));
				}
				// Any exception from signature verification is wrapped together with the failing
				// pair and kept as the cause.
				try{
					chain[i].verify(chain[i+1].getPublicKey());
				}catch(Exception e){
					InvalidCertificateChainException icce = new InvalidCertificateChainException(chain[i], chain[i+1], StringTable.get(67197) + i + StringTable.get(67273) + (i+1) + StringTable.get(33));
					icce.initCause(e);
					throw icce;
				}
			}
			// Dates are checked for every certificate except the anchor when it ends the chain,
			// each against the current time.
			if(checkDates && !(i==chain.length-1 && chain[i].equals(certificate))){
				Date now = new Date();
				try {
					chain[i].checkValidity(now);
				} catch (CertificateExpiredException e) {
					InvalidCertificateChainException cpe =
						new InvalidCertificateChainException(chain[i],
							null, StringTable.get(67197) + i +
							StringTable.get(67323) + now);
					cpe.initCause(e);
					throw cpe;
				} catch (CertificateNotYetValidException e) {
					InvalidCertificateChainException cpe =
						new InvalidCertificateChainException(chain[i],
							null, StringTable.get(67197) + i +
							StringTable.get(67345) + now);
					cpe.initCause(e);
					throw cpe;
				}
			}
		}
	}

	/**
	 * True when the certificate is the anchor itself, or names the anchor as issuer and verifies
	 * with the anchor key; any verification exception yields false.
	 */
	private boolean checkValidity(X509CertificateImpl cert){
		boolean ret = false;
		if(cert.equals(certificate)){
			ret = true;
		}else if(cert.getIssuer().equals(certificate.getSubject())){
			try{
				cert.verify(certificate.getPublicKey());
				ret = true;
			}catch(Exception ignored){
			}
		}
		return ret;
	}

	/**
	 * Uses the same name and signature test as checkValidity but without the identity case; a null
	 * certificate gives false.
	 */
	public boolean isIssuedBy(X509CertificateImpl cert){
		boolean ret = false;
		if(cert!=null && cert.getIssuer().equals(certificate.getSubject())){
			try{
				cert.verify(certificate.getPublicKey());
				ret = true;
			}catch(Exception ignored){
			}
		}
		return ret;
	}
}
