/*
 * Holds the result of checking one certificate: the certificate and its issuer, the CRLs and OCSP
 * responses gathered as revocation evidence, the date the check was made against and where that
 * date came from, and the errors found. Verifiers report problems through addException. Each call
 * switches the status to STATUS_ERROR, and no method here sets it back to OK. setCertificate also
 * works out the self-signed flag, so it has to be called before isSelfSigned returns anything
 * useful.
 */
package br.com.jalvalor.sdk.certificate;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;

import java.util.ArrayList;
import java.util.Date;

public class CertificateStatus {
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	
	private PKIXCertificate certificate;
	private X509CertificateImpl issuer;
	/**
	 * Starts as OK. Only addException changes it.
	 */
	private int status = STATUS_OK;
	/**
	 * Holds CertificateVerifierException objects, at most one for each exception class name (see
	 * addException).
	 */
	private ArrayList exceptions = new ArrayList();
	/**
	 * Set only by setCertificate, and only for X.509 certificates. For other types it stays false.
	 */
	private boolean selfSigned;
	private OCSPResponse ocspResponse;
	private ArrayList crlInfos = new ArrayList();
	private Date baseDate;
	private BasicOCSPResponse basicOCSPResponse;
	private SigningTimeSource baseDateSource;

	public Date getBaseDate() {
		return baseDate;
	}

	public void setBaseDate(Date baseDate) {
		this.baseDate = baseDate;
	}

	/**
	 * Builds a new array on each call, so CRLs added later do not show up in an array returned
	 * earlier.
	 */
	public X509CRLImpl[] getCrlInfo() {
		return (X509CRLImpl[]) crlInfos.toArray(new X509CRLImpl[0]);
	}

	public void addCrlInfo(X509CRLImpl crlInfo) {
		this.crlInfos.add(crlInfo);
	}

	public OCSPResponse getOcspInfo() {
		return ocspResponse;
	}

	public void setOcspInfo(OCSPResponse ocspInfo) {
		this.ocspResponse = ocspInfo;
	}

	
	public boolean hasCRLInfo(){
		return (crlInfos != null && crlInfos.size() >0);
	}
	
	public boolean hasOCSPInfo(){
		return (ocspResponse != null);
	}
	/**
	 * An attribute certificate, or any other PKIX type that is not X509CertificateImpl, makes this
	 * throw. Use getPKIXCertificate for those types.
	 */
	public X509CertificateImpl getCertificate() {
		
		if ( certificate instanceof X509CertificateImpl )
			return (X509CertificateImpl) certificate;
		else 
			throw new IllegalStateException(StringTable.decode( -20072));
	}
	
	public PKIXCertificate getPKIXCertificate() {
		return certificate;
	}

	public void setCertificate(PKIXCertificate certificate) {
		this.certificate = certificate;
		// Self-signed here means the issuer name equals the subject name. Only the names are
		// compared; no signature is checked.
		if(certificate instanceof X509CertificateImpl)
			this.selfSigned = this.certificate.getIssuer().equals(((X509CertificateImpl) this.certificate).getSubject());
	}

	public CertificateVerifierException[] getExceptionList() {
		CertificateVerifierException[] result = new CertificateVerifierException[exceptions.size()];
		for(int i = 0; i< exceptions.size() ; i++){
			result[i] = (CertificateVerifierException) exceptions.get(i);
		}
		return result;
	}
	/**
	 * Duplicates are found by class name, ignoring case. If two CertificateSignatureExceptions are
	 * added, only the first one is stored, but the status still becomes STATUS_ERROR on both
	 * calls.
	 */
	public void addException(CertificateVerifierException e) {
		boolean add = true;
		for (int i = 0; i < exceptions.size(); i++) {
			if(((CertificateVerifierException) exceptions.get(i)).getClass().getName().equalsIgnoreCase(e.getClass().getName())){
				add=false;
			}
		}
		if(add){
			exceptions.add(e);
		}
		status = STATUS_ERROR;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSelfSigned() {
		return selfSigned;
	}

	public void setBasicOCSPResponse(BasicOCSPResponse basicResponse) {
		this.basicOCSPResponse = basicResponse;
	}
	
	public BasicOCSPResponse getBasicOCSPResponse(){
		return this.basicOCSPResponse;
	}

	public SigningTimeSource getBaseDateSource() {
		return baseDateSource;
	}

	public void setBaseDateSource(SigningTimeSource baseDateSource) {
		this.baseDateSource = baseDateSource;
	}

	public X509CertificateImpl getIssuer() {
		return issuer;
	}

	public void setIssuer(X509CertificateImpl issuer) {
		this.issuer = issuer;
	}


}
