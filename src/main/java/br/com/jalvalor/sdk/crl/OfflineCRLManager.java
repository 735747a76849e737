/*
 * Serves revocation lists from a repository rather than fetching them. getCRL asks the repository
 * which CRL identifiers apply to a certificate, wraps each stored point in a cache entry, and
 * checks that entry's signature against the issuer CA. The scheduling methods keep no state.
 */
package br.com.jalvalor.sdk.crl;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.cache.ScheduleInfo;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

public class OfflineCRLManager extends CRLManager {

	private ICRLRepository crlRepository;

	public OfflineCRLManager(ICRLRepository crlRepository) throws CRLRepositoryException {
		super();
		this.crlRepository = crlRepository;
	}

	public CRLCacheInfo[] getCRL(PKIXCertificate cert, X509CertificateImpl certIssuerCa) {

		// The cast requires cert to be an X509CertificateImpl; any other PKIXCertificate throws
		// ClassCastException.
		String[] identifiers = crlRepository.getIdentifiers((X509CertificateImpl) cert);

		if (identifiers == null) {

			return null;
		}

		CRLCacheInfo[] cacheInfos = new CRLCacheInfo[identifiers.length];

		for (int i = 0; i < identifiers.length; i++) {

			try {
				// A missing identifier yields a null point, which checkCRLSignature skips.
				CRLPointInfo pointInfo = crlRepository.getCRL(identifiers[i]);

				cacheInfos[i] = new CRLCacheInfo();
				cacheInfos[i].setCRLPointInfo(pointInfo);

				checkCRLSignature(cacheInfos[i], certIssuerCa);
			} catch (CRLRepositoryException e) {

				e.printStackTrace();
				// One repository failure discards every entry built so far, so callers get null,
				// never a partial array.
				return null;
			}
		}

		return cacheInfos;
	}

	public void closeAllThreads() {

	}

	public void setScheduleInfo(ScheduleInfo schedule) {

	}

	/**
	 * No schedule is ever stored, so this always reports false.
	 */
	public boolean hasScheduleInfo() {

		return false;
	}

	public void removeScheduleInfo() {

	}

}
