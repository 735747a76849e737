package certchain;

import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CertificateChains {

	/**
	 * Builds certification path from signer certificate
	 * search in <code>CertificateSet</code> until self signed root is found
	 * using signers in the <code>CertificateSet</code> 
	 * 
	 * @param signerCert certificate of signer 
	 * @param certs set of signers
	 * @return certification path
	 * @throws PolicyBaseVerificationException
	 */
	public static X509CertificateImpl[] buildCertChain(X509Certificate signerCert, CertificateSet certs) throws PolicyBaseVerificationException {
		// The extra slot holds the signer certificate itself, since the chain can be at most every
		// candidate plus the signer.
		List certChain = new ArrayList(certs.size()+1);
		
		X509CertificateImpl crt = convert2X509CertificateImpl(signerCert);
		certChain.add(crt);
		
		// A self-signed signer is its own root, so the chain is just that one certificate and the
		// set is never examined.
		if(!crt.isSelfSign()) {
			X509Certificate[] certificates = certs.getCertificates();
			X509CertificateImpl[] candidateSigners = new X509CertificateImpl[certificates.length];
			for (int i = 0; i < certificates.length; i++) {
				candidateSigners[i] = convert2X509CertificateImpl(certificates[i]);
			}
			
			// Starts true so the loop runs at least once; it ends at a self-signed certificate or
			// when no candidate not already in the chain issued the current one, leaving a partial chain.
			boolean foundSigner = true;
			while(crt != null && !crt.isSelfSign() && foundSigner) {
				foundSigner = false;
				// The first matching candidate wins; if two certificates in the set share a
				// subject and key, only the earlier one is ever chained.
				for (int i = 0; i < candidateSigners.length; i++) {
					if(!certChain.contains(candidateSigners[i]) && crt.isIssuedBy(candidateSigners[i])) {
						certChain.add(candidateSigners[i]);
						crt = candidateSigners[i];
						foundSigner = true;
						break;
					}
				}
			}
		}
		
		//converts List to array to corespond with interface requirements
		X509CertificateImpl[] retval = new X509CertificateImpl[certChain.size()];		
		retval = (X509CertificateImpl[]) certChain.toArray(retval);
		return retval;
	}
	
	/**
	 * converts standard certificate to extended certificate
	 * 
	 * @param certificate standard certificate
	 * @return  extended certificate
	 * @throws PolicyBaseVerificationException
	 */
	public static X509CertificateImpl convert2X509CertificateImpl(X509Certificate certificate) throws PolicyBaseVerificationException {	
		// A null input gives a null result instead of an exception, so callers must check.
		if(certificate == null) return null;
		
		try {
			// An instance that already has the extended type is returned as is, without building a
			// new object.
			return certificate instanceof X509CertificateImpl ? 
					((X509CertificateImpl) certificate) : new X509CertificateImpl(certificate);
		} catch (X509Exception e) {
			throw new PolicyBaseVerificationException(e);
		}
	}
		
	/**
	 * if certification path doesn't reach trusted point, asks certificate manager for missing certificate 
	 * @param certChain certification path to be completed
	 * @param trustedCertificates certificates that define the end of path
	 * @param certificateManager certificate manager to be used to find missing certificates
	 * @return complete certification path, or null if path was not completed 
	 */
	public static X509CertificateImpl[] completeChain(X509CertificateImpl[] certChain, X509CertificateImpl[] trustedCertificates, CertificateManager certificateManager) {
		// Null or empty chains, or a chain with no leaf, cannot be completed and give null.
		if(certChain == null || certChain.length == 0 || certChain[0] == null) return null;
		
		if(certificateManager == null) {
			
			// Without a manager the chain is accepted only if its last certificate is a trusted
			// one or was issued by one; no certificates are added.
			if(trustedCertificates != null && trustedCertificates.length > 0) {
				X509CertificateImpl lastCertificate = certChain[certChain.length - 1];
				for (int i = 0; i < trustedCertificates.length; i++) {
					if(lastCertificate.equals(trustedCertificates[i]) ||
							lastCertificate.isIssuedBy(trustedCertificates[i]))
							return certChain; //no rebuild
				}
			}
			
			return null;
		}
		
		// The manager rebuilds the whole path, so the result may differ from the input chain
		// beyond simply being longer.
		CertificateStatus[] certificationPath = certificateManager.getCertificatePath().getCertificationPathWithTruestedPoints(certChain, trustedCertificates);
		if(certificationPath == null || certificationPath.length == 0) return null;
		
		X509CertificateImpl[] retval = new X509CertificateImpl[certificationPath.length];
		for (int i = 0; i < certificationPath.length; i++) {
			// The cast assumes the manager always hands back extended certificates; another type
			// would throw ClassCastException.
			retval[i] = (X509CertificateImpl) certificationPath[i].getPKIXCertificate();
		}
		
		return retval;
	}
	
	public static X509CRLImpl convert2CrlImpl(X509CRL crl) {
		X509CRLImpl crlImpl = null;
		
		// Any failure while re-encoding is printed and swallowed, so null is returned for a CRL
		// that cannot be converted.
		if(crl instanceof X509CRLImpl) {
			crlImpl = (X509CRLImpl) crl;
		} else {
			try { 
				crlImpl = new X509CRLImpl(crl.getEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		return crlImpl;
	}

}
