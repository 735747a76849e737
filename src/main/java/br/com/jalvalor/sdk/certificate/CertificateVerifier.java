/*
 * Checks an X.509 certificate chain, or an attribute certificate, and returns a
 * CertificateStatusChain: one status for each certificate plus an overall error flag. At the start
 * of each call the user-registered verifiers are copied into an active list. A validity-date
 * verifier is then added, and a revocation verifier too when revocation checking is on. When
 * usePath is set, the path is first built by the manager's CertificatePath and then checked by
 * CertificatePathVerifier. The validation date and the active list are instance fields, so
 * concurrent calls on one instance overwrite each other's state.
 */
package br.com.jalvalor.sdk.certificate;

import StringDecoder.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateSignatureException;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;

public class CertificateVerifier {
	/**
	 * Rebuilt at the start of every verify call from registeredVerifiers plus the default
	 * verifiers.
	 */
	private ArrayList activeVerifiers; 

	/**
	 * Verifiers supplied by the caller. They are kept from one call to the next.
	 */
	private ArrayList registeredVerifiers;
	
	/**
	 * Taken from the certificate manager in the constructor. It stays null when no manager is
	 * given, yet verifyCertificationPath uses it whenever usePath is true.
	 */
	private CertificatePath certificatePath;
	
	private boolean usePath;
	
	private Date validationDate;
	
	private CRLManager crlManager;
	
	private CertificateManager certificateManager;
	private boolean useDefaultVerifiers;
	private boolean checkRevocation;
	private boolean checkOCSPIfSupported;
	/**
	 * Passed to every RevocationStateVerifier this class creates. Change it with
	 * setOcspRequestHash before calling verify.
	 */
	private String ocspRequestHash = StringTable.decode( 16165);

	
	/**
	 * Same as the four-argument constructor, with revocation checking turned on.
	 */
	public CertificateVerifier(boolean usePath, CertificateManager certManager, CRLManager crlManager) {
		this(usePath, certManager, crlManager, true);
	}
	public CertificateVerifier(boolean usePath, CertificateManager certManager, CRLManager crlManager, boolean checkRevocation) {
		// Done first so the J128 provider is registered before any signature is checked.
		registerProvider();
		this.useDefaultVerifiers = true;
		this.registeredVerifiers = new ArrayList();
		this.certificateManager = certManager;
		this.usePath = usePath;
		this.crlManager = crlManager;
		this.checkRevocation = checkRevocation;
		this.certificateManager = certManager;
		if ( this.certificateManager != null )
			this.certificatePath = this.certificateManager.getCertificatePath();

	}
	
	/**
	 * certificateChain[0] is treated as the certificate being checked. The validation date is
	 * stored in a field before the default verifiers are built, because the validity-date verifier
	 * reads it.
	 */
	public CertificateStatusChain verify(X509CertificateImpl[] certificateChain, Date validationDate) {
		this.validationDate = validationDate;
		copyVerifiers();
		if(useDefaultVerifiers){
			addDefaultVerifiers();
		}
		
		CertificateStatusChain chain;
		CertificateStatus[] certStatusChain ;
		
		X509CertificateImpl signerCertificate=null;
		if (usePath) {
			certStatusChain = verifyCertificationPath(certificateChain);
			// The leaf's signature is checked against the next certificate's public key only when
			// the built path has at least two entries. A failure is recorded on the leaf instead
			// of being thrown.
			if(certStatusChain.length>1){
				try {
					verifySignature(certStatusChain[0].getCertificate(), certStatusChain[1].getCertificate().getPublicKey());
				} catch (CertificateVerifierException e) {
					certStatusChain[0].addException(e);
				}	
			}
			
		} else {
			// Without path building, only certificateChain[0] is checked, so the array must have
			// at least one element.
			certStatusChain = new CertificateStatus[1];
			certStatusChain[0] = new CertificateStatus();
			certStatusChain[0].setCertificate(certificateChain[0]);
		}
		
		for (int i = 0; i < certStatusChain.length; i++) {
			certStatusChain[i].setBaseDate(validationDate);
		}

		boolean error = false;
		
		int count = activeVerifiers.size();
		
		// The verifiers run only on the first status. The issuers' statuses reflect path
		// verification alone. An empty path counts as an error.
		if(certStatusChain.length>0){
			for (int j = 0; j < count; j++) {
				ICertificateVerifier verifier = (ICertificateVerifier) activeVerifiers.get(j);
				verifier.verify(certStatusChain[0]);
			}
		
			// For example, a path of three certificates with an expired intermediate gives
			// error=true, even though statuses 0 and 2 stay OK.
			for (int i = 0; i < certStatusChain.length; i++) {
				if(certStatusChain[i].getStatus()==CertificateStatus.STATUS_ERROR)
					error = true;
			}
		}else{
			error = true;
		}
		
		chain = new CertificateStatusChain(certStatusChain, error);
		return chain;
	}

	/**
	 * Checks the attribute certificate's signature with signerCertificate. The returned chain has
	 * the attribute certificate at index 0, followed by the signer's path when usePath is set.
	 */
	public CertificateStatusChain verifyAttributeCertificate(	PKIXAttributeCertificate attrCertificate,
			X509CertificateImpl signerCertificate,
			Date signTime) {
		this.validationDate = signTime;

		copyVerifiers();
		if(useDefaultVerifiers){
			addDefaultVerifiers();
		}

		CertificateStatus[] certStatusChain ;
		certStatusChain = new CertificateStatus[1];
		certStatusChain[0] = new CertificateStatus();
		try{
			certStatusChain[0].setCertificate(attrCertificate);			
			// A bad signature becomes a CertificateSignatureException. Any other failure is
			// wrapped, keeping its message.
			attrCertificate.verify(signerCertificate, null);
		}catch(SignatureException se){
			certStatusChain[0].addException(new CertificateSignatureException());
		}catch(Exception e){
			certStatusChain[0].addException(new CertificateVerifierException(e.getMessage(), e));
		}

		// fazendo verificação da cadeia para o IC
		if (usePath) {
			CertificateStatus[] tmpCertStatusChain = verifyCertificationPath(
					new X509CertificateImpl[] { signerCertificate });
			if(tmpCertStatusChain.length>1){
				try {
					verifySignature(tmpCertStatusChain[0].getCertificate(), tmpCertStatusChain[1].getCertificate().getPublicKey());
				} catch (CertificateVerifierException e) {
					tmpCertStatusChain[0].addException(e);
				}	
			}
			// fazendo cadeia unica com attr cert primeiro e cert do signatario depois
			CertificateStatus[] tmpChain = new CertificateStatus[1 + tmpCertStatusChain.length];
			tmpChain[0] = certStatusChain[0];
			System.arraycopy(tmpCertStatusChain, 0, tmpChain, 1, tmpCertStatusChain.length);
			certStatusChain = tmpChain;
		} 
		
		//verificando se o certificado de IC usado no attr cert é emissor de AC
		try {
			// The signer must be one of the certificates in ATTR_ISSUERS_DOMAIN. If that domain
			// returns null or is empty, this check is skipped.
			X509CertificateImpl[] authCerts = certificateManager.getCertificates(CertificateManager.ATTR_ISSUERS_DOMAIN);
			if(authCerts != null && authCerts.length > 0){
				boolean flgContemEmissorAttr = false;
				for(X509CertificateImpl attrIssuerCert : authCerts){
					if(attrIssuerCert.equals(signerCertificate)){
						flgContemEmissorAttr = true;
						break;
					}
				}
				if( flgContemEmissorAttr == false ) {
					certStatusChain[0].addException(new CertificateVerifierException(StringTable.decode( -22810)));
				}
			}
		} catch (CertificateManagerException e) {
			certStatusChain[0].addException(new CertificateVerifierException(e.getMessage(), e));
		}
		
		for (int i = 0; i < certStatusChain.length; i++) {
			certStatusChain[i].setBaseDate(signTime);
		}

		//executando verificadores para attrCert
		int count = activeVerifiers.size();
		// Here too only index 0 is checked, which is now the attribute certificate, so verifiers
		// that accept only X.509 certificates skip it.
		for (int j = 0; j < count; j++) {
			ICertificateVerifier verifier = (ICertificateVerifier) activeVerifiers.get(j);
			verifier.verify(certStatusChain[0]);
		}

		boolean error = false;
		for (int i = 0; i < certStatusChain.length; i++) {
			if(certStatusChain[i].getStatus()==CertificateStatus.STATUS_ERROR)
					error = true;
		}
		
		CertificateStatusChain chain = new CertificateStatusChain(certStatusChain, error);
		return chain;			
	}

	/**
	 * Takes effect from the next verify call. Null is ignored. Adding the same verifier twice
	 * makes it run twice.
	 */
	public void addVerifier(ICertificateVerifier verifier){
		if (verifier == null) return;

		registeredVerifiers.add(verifier);

	}
	public void removeVerifier(ICertificateVerifier verifier){
		if (verifier == null)
			return;

		registeredVerifiers.remove(verifier);
	}

	public ICertificateVerifier[] getVerifiers(){
		ICertificateVerifier[] result = new ICertificateVerifier[registeredVerifiers.size()];
		registeredVerifiers.toArray(result);
		
		return result;
	}
	
	public void setUseDefaultVerifiers(boolean useDefaultVerifiers) {
		this.useDefaultVerifiers = useDefaultVerifiers;
	}

	/**
	 * Must run after copyVerifiers, because it appends to the fresh active list.
	 */
	private void addDefaultVerifiers() {
		activeVerifiers.add(new ValidityDateVerifier(validationDate));
		if(checkRevocation){
			RevocationStateVerifier crlVer = new RevocationStateVerifier(crlManager, certificatePath, checkOCSPIfSupported);	
			crlVer.setOcspRequestHash(this.ocspRequestHash);
			activeVerifiers.add(crlVer);	
		}
	}
	/**
	 * A new list is made on each call so the defaults added in one call do not build up in
	 * registeredVerifiers.
	 */
	private void copyVerifiers() {
		activeVerifiers = new ArrayList();
		for (int i = 0; i < registeredVerifiers.size(); i++) {
			activeVerifiers.add(registeredVerifiers.get(i));
		}
	}
	/**
	 * The path builder returns one status per certificate, and CertificatePathVerifier then
	 * records its findings in those statuses. The revocation and OCSP settings are passed on to
	 * it.
	 */
	private CertificateStatus[] verifyCertificationPath(X509CertificateImpl[] certificateChain) {
		CertificateStatus[] certStatusChain = null;
		certStatusChain = certificatePath.getCertificationPath(certificateChain);

		
		CertificatePathVerifier pathVerifier = new CertificatePathVerifier(certificateManager, validationDate, crlManager, checkRevocation);
		pathVerifier.setCheckOCSPIfSupported(checkOCSPIfSupported);
		pathVerifier.verify(certStatusChain);
			
		return certStatusChain;
	}
	/**
	 * A signature mismatch becomes a CertificateSignatureException. Any other exception is wrapped
	 * in a CertificateVerifierException.
	 */
	public void verifySignature(X509CertificateImpl signCertificate, PublicKey aKey)	throws CertificateSignatureException, CertificateVerifierException {
		try {
			signCertificate.verify(aKey);
		} catch (SignatureException se) {
			throw new CertificateSignatureException();
		} catch (Exception e) {
			throw new CertificateVerifierException(e.getMessage(), e);
		}
	}
	
	public void removeAllVerifiers() {
		registeredVerifiers.clear();
		
	}
	
	private void registerProvider() {
		if (Security.getProvider( StringTable.decode( -28461)) == null)
			Security.addProvider(new J128());
	}

	public boolean isCheckOCSPIfSupported() {
		return checkOCSPIfSupported;
	}

	/**
	 * Read when verify creates the path verifier, so set it before calling verify.
	 */
	public void setCheckOCSPIfSupported(boolean checkOCSPIfSupported) {
		this.checkOCSPIfSupported = checkOCSPIfSupported;
	}
	
	

	/**
	 * @param ocspRequestHash the ocspRequestHash to set
	 */
	public void setOcspRequestHash(String ocspRequestHash) {
		this.ocspRequestHash = ocspRequestHash;
	}	
}
