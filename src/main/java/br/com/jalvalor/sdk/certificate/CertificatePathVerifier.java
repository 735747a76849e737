package br.com.jalvalor.sdk.certificate;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateSignatureException;
import br.com.jalvalor.sdk.certificate.exceptions.NotTrustedCertificateException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.util.Date;

/**
 * Verifica os certificados de AC de um caminho de certificação montado por
 * <code>CertificatePath</code>: cada um deve estar assinado pelo seguinte (a raiz por si mesma),
 * estar na validade na data base, ser de AC e, se pedido, não estar revogado. O caminho deve
 * terminar numa raiz do domínio de raízes do gerenciador de certificados. O certificado final
 * (posição 0) fica com os verificadores do <code>CertificateVerifier</code>.
 */
public class CertificatePathVerifier {

	private CertificateManager certificateManager;

	private Date validationDate;

	private CRLManager crlManager;

	private boolean checkRevocation;

	private boolean checkOCSPIfSupported;

	public CertificatePathVerifier(CertificateManager certificateManager, Date validationDate, CRLManager crlManager, boolean checkRevocation) {
		this.certificateManager = certificateManager;
		this.validationDate = validationDate;
		this.crlManager = crlManager;
		this.checkRevocation = checkRevocation;
	}

	/**
	 * Read only when verify builds the revocation verifier, so it must be set before verify to
	 * take effect.
	 */
	public void setCheckOCSPIfSupported(boolean checkOCSPIfSupported) {
		this.checkOCSPIfSupported = checkOCSPIfSupported;
	}

	public void verify(CertificateStatus[] path) {
		if (path == null || path.length == 0) {
			return;
		}
		// Each status gets the next certificate in the path as its issuer; the last entry gets
		// none, since nothing follows it.
		for (int i = 0; i < path.length - 1; i++) {
			path[i].setIssuer(path[i + 1].getCertificate());
		}

		ValidityDateVerifier validity = new ValidityDateVerifier(validationDate);
		BasicConstraintVerifier basicConstraint = new BasicConstraintVerifier(true);
		RevocationStateVerifier revocation = null;
		if (checkRevocation) {
			revocation = new RevocationStateVerifier(crlManager, certificateManager.getCertificatePath(), checkOCSPIfSupported);
		}

		// Starts at 1 because position 0, the end-entity certificate, is left to
		// CertificateVerifier.
		for (int i = 1; i < path.length; i++) {
			X509CertificateImpl certificate = path[i].getCertificate();
			// The last entry is checked with its own public key, as a self-signed root.
			X509CertificateImpl issuer = i + 1 < path.length ? path[i + 1].getCertificate() : certificate;
			try {
				certificate.verify(issuer.getPublicKey());
			} catch (Exception e) {
				path[i].addException(new CertificateSignatureException(e));
			}
			validity.verify(path[i]);
			basicConstraint.verify(path[i]);
			// The root is trusted as a whole, so only the CAs below it are checked for revocation.
			if (revocation != null && i < path.length - 1) {
				revocation.verify(path[i]);
			}
		}

		// Trust is judged only on the last entry; for a path of one certificate that is the
		// end-entity itself.
		CertificateStatus last = path[path.length - 1];
		if (!isTrustedRoot(last.getCertificate())) {
			last.addException(new NotTrustedCertificateException());
		}
	}

	/**
	 * A root must be self-issued (subject equals issuer) and equal one of the ROOT_CA_DOMAIN
	 * certificates; no roots or a lookup failure means untrusted.
	 */
	private boolean isTrustedRoot(X509CertificateImpl certificate) {
		if (!certificate.getSubject().equals(certificate.getIssuer())) {
			return false;
		}
		try {
			X509CertificateImpl[] roots = certificateManager.getCertificates(CertificateManager.ROOT_CA_DOMAIN);
			for (int i = 0; roots != null && i < roots.length; i++) {
				if (certificate.equals(roots[i])) {
					return true;
				}
			}
		} catch (CertificateManagerException e) {
			return false;
		}
		return false;
	}
}
