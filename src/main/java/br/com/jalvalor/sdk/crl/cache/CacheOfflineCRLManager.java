/*
 * Keeps one process-wide cache that maps CRL distribution point URIs to parsed CRLs, backed by an
 * ICRLRepository that loads and saves the entries. getCRL reads the certificate's distribution
 * points and takes the first one already cached, or else reads each in turn from the repository
 * directory. It then tries to replace a list whose nextUpdate has passed by more than the
 * tolerance, verifies the signature with the CA key, and rejects a list that is not yet valid.
 * Failures are recorded on the CertificateStatus instead of being thrown. downloadCRL reads
 * crlRepository, so setCRLRepository must run before getCRL or refreshCache.
 */
package br.com.jalvalor.sdk.crl.cache;

import br.com.selranix.provider.ProviderNames;
import br.com.jalvalor.pkix.x509.CRLRetriever;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationCheckException;
import br.com.jalvalor.sdk.crl.FileCRLRepository;
import br.com.jalvalor.sdk.crl.ICRLRepository;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CacheOfflineCRLManager {
	/**
	 * Created lazily; every caller of getInstance shares the same map and repository.
	 */
	private static CacheOfflineCRLManager instance;
	private HashMap<String, X509CRLImpl> crlList;
	private ICRLRepository crlRepository;
	/**
	 * Tolerance in milliseconds, compared with the gap between now and a CRL's nextUpdate or
	 * thisUpdate; with 0, any positive gap counts.
	 */
	public static long CRL_TIME_TOLERANCE = 0;

	private CacheOfflineCRLManager() {
		crlList = new HashMap<String, X509CRLImpl>();
	}

	public static CacheOfflineCRLManager getInstance() {
		if (instance == null) {
			instance = new CacheOfflineCRLManager();
		}
		return instance;
	}

	/**
	 * The first call stores the repository and loads its CRLs into the map; there the second test
	 * compares the object with itself, so it does not load twice. Later calls replace and reload
	 * only when the new repository has a different class, so another instance of the same class is
	 * ignored.
	 */
	public synchronized void setCRLRepository(ICRLRepository crlRepository)
			throws CRLRepositoryException {
		if (this.crlRepository == null) {
			this.crlRepository = crlRepository;
			load();
		}
		if (!this.crlRepository.getClass().getName().equals(
				crlRepository.getClass().getName())) {
			this.crlRepository = crlRepository;
			load();
		}
	}

	/**
	 * Replaces the whole map with the repository's contents. Any load failure becomes a
	 * CRLRepositoryException carrying the CRL_READ_ERROR message, and the original cause is
	 * dropped.
	 */
	private void load() throws CRLRepositoryException {
		try {
			crlList = crlRepository.load();
			System.out.println("CacheOffline size: " + crlList.size());
		} catch (Exception e) {
			throw new CRLRepositoryException(SDKResourceBundle.getInstance()
					.getString("CRL_READ_ERROR"));
		}
	}

	public synchronized X509CRLImpl getCRL(CertificateStatus certStatus,
			X509CertificateImpl caCert, Date nowDate) {
		// Points keep the certificate's order, so the earliest cached point wins.
		String[] points = getCRLPoints(certStatus.getCertificate());
		X509CRLImpl crl = null;
		String pointFound = null;

		/**
		 * Primeiro verifica se uma entre as CRL's distpoints existe no cache.
		 * Se sim capturo seu ponteiro.
		 */
		for (int i = 0; i < points.length; i++) {
			if (crlList.containsKey(points[i])) {
				pointFound = points[i];
				break;
			}
		}

		// On a cache miss, each point is tried in order from the repository directory, and the
		// first that loads is cached and saved.
		if (pointFound == null) {
			/**
			 * Se nao encontrei a lista no cache, vou tentar ler uma dela do
			 * diretorio de CRLs e colocala no cache
			 */
			for (int i = 0; i < points.length; i++) {
				crl = downloadCRL(points[i], certStatus);
				if (crl != null) {
					add(points[i], crl, certStatus);
					pointFound = points[i];
					break;
				}
			}
			if (pointFound != null) {
				crl = crlList.get(pointFound);
			}
		} else {
			crl = crlList.get(pointFound);
		}

		X509CRLImpl crlNew = null;
		if (crl == null) { // nao consegui obter a CRL de nenhum lugar.
			certStatus.addException(new RevocationCheckException(
					SDKResourceBundle.getInstance().getString(
							"CRL_FILE_NOT_FOUND")));
			return null;
		} else {
			/**
			 * recuperei uma lista, agora vamos engultir a lista refresh.
			 */
			if ((crl.getNextUpdate() != null)
					&& (nowDate.compareTo(crl.getNextUpdate()) > 0)) {
				long deltaTime = nowDate.getTime()
						- crl.getNextUpdate().getTime();
				if (deltaTime > CRL_TIME_TOLERANCE) {
					/**
					 * Tento baixar a mesma lista em relacao a qual apliquei (se
					 * houver, pois a mesma pode nao vir do cache
					 */
					crlNew = downloadCRL(pointFound, certStatus);
					if (crlNew != null) { // para o caso de baixei direitinho
						add(pointFound, crlNew, certStatus);
						crl = crlNew;
					} else { // Agora vou ter que varrer a lista, sera?
						for (int i = 0; i < points.length; i++) {
							if (!points[i].equalsIgnoreCase(pointFound)) {
								crlNew = downloadCRL(points[i], certStatus);
								if (crlNew != null) {
									add(points[i], crlNew, certStatus);
									// Agora vou remover a crl antiga do cara
									// que
									// expirou
									remove(pointFound, certStatus);
									crl = crlNew;
									break;
								}
							}
						}
					}
					// If every download failed, crl still holds the expired list, and the checks
					// below run on it.
					if (crlNew == null) { // nao consegui engolir a crl!!!
						// segue com a crl q eu tinha mesmo, conferindo-a abaixo
					}
				}
			}

			/**
			 * Agora vou conferir a assinatura da lista.
			 */
			try {
				// The signature is checked on whichever list was chosen, including a freshly
				// downloaded one. A failure records INVALID_CRL_SIGNATURE and returns null.
				crl.verify(caCert.getPublicKey(), ProviderNames.DEFAULT
						.getDescricao());
			} catch (Exception e) {
				certStatus.addException(new RevocationCheckException(
						SDKResourceBundle.getInstance().getString(
								"INVALID_CRL_SIGNATURE")));
				return null;
			}

			/**
			 * Bem vamos ver se a lista ja esta valida
			 */
			if ((crl.getThisUpdate() != null)
					&& (nowDate.compareTo(crl.getThisUpdate()) < 0)) {
				long deltaTime = crl.getThisUpdate().getTime()
						- nowDate.getTime();
				if (deltaTime > CRL_TIME_TOLERANCE) {
					certStatus.addException(new RevocationCheckException(
							SDKResourceBundle.getInstance().getString(
									"CRL_NOT_VALID_YET")));
					return null;
				}
			}
		}
		return crl;
	}

	/**
	 * Returns one slot per distribution point, holding the trimmed text of that point's last
	 * URI-type general name. A certificate without the extension yields an empty array, so getCRL
	 * finds no CRL.
	 */
	private String[] getCRLPoints(X509CertificateImpl cert) {
		X509Extensions extensions = cert.getExtensions();
		X509CRLDistributionPointsExtension urlLCR = (X509CRLDistributionPointsExtension) extensions
				.getExtension(X509CRLDistributionPointsExtension.OID);
		if (urlLCR == null) {
			return new String[0];
		}
		String[] points = new String[urlLCR.size()];
		for (int i = 0; i < urlLCR.size(); i++) {
			X509GeneralNameList dpLocationList = urlLCR
					.getDistributionPoint(i).getFullName();
			X509GeneralName[] dpLocationsArray = dpLocationList.getNames();
			for (int j = 0; j < dpLocationsArray.length; j++) {
				// tipo 6 = URI
				if (dpLocationsArray[j].getType() == X509GeneralName.URI_NAME) {
					X509URIName x = (X509URIName) dpLocationsArray[j];
					points[i] = x.getText().trim();
				}
			}
		}
		return points;
	}

	/**
	 * Looks up the point as a file under the repository's CRL directory, named by
	 * FileCRLRepository.getFileName. Only a malformed URI is recorded on certStatus; otherwise the
	 * retriever's result is returned unchanged.
	 */
	private X509CRLImpl downloadCRL(String point, CertificateStatus certStatus) {
		X509CRLImpl crl = null;
		try {
			URI uri = new URI(crlRepository.getCrlDir() + "/"
					+ FileCRLRepository.getFileName(point));
			crl = CRLRetriever.retrieveCrl(uri);
		} catch (URISyntaxException e) {
			certStatus.addException(new RevocationCheckException(
					SDKResourceBundle.getInstance().getString(
							"CRL_FILE_NOT_FOUND")));
		}
		return crl;
	}

	/**
	 * Updates the in-memory map first, then saves through the repository if one is set. A save
	 * failure records CRL_SAVE_ERROR, but the map entry stays.
	 */
	public synchronized void add(String point, X509CRLImpl crl,
			CertificateStatus certStatus) {
		crlList.put(point, crl);
		System.out.println("CacheOffline size: " + crlList.size());
		if (crlRepository != null) {
			try {
				crlRepository.updateCRL(point, crl);
			} catch (CRLRepositoryException e) {
				certStatus.addException(new RevocationCheckException(
						SDKResourceBundle.getInstance().getString(
								"CRL_SAVE_ERROR")));
			}
		}
	}

	/**
	 * Mirrors add: drops the map entry, then deletes it from the repository, recording
	 * CRL_DELETE_ERROR on failure.
	 */
	public synchronized void remove(String point, CertificateStatus certStatus) {
		crlList.remove(point);
		if (crlRepository != null) {
			try {
				crlRepository.deleteCRL(point);
			} catch (CRLRepositoryException e) {
				certStatus.addException(new RevocationCheckException(
						SDKResourceBundle.getInstance().getString(
								"CRL_DELETE_ERROR")));
			}
		}
	}

	/**
	 * Not synchronized itself. Re-reads every cached list whose nextUpdate has passed by more than
	 * the tolerance, and keeps the old list when the read yields nothing.
	 */
	public void refreshCache() {
		Date baseDate = new Date();

		// Iterating over a copy keeps the loop's iterator separate from crlList, which add changes
		// inside the loop.
		HashMap<String, X509CRLImpl> auxList = new HashMap<String, X509CRLImpl>();
		auxList.putAll(crlList);
		String point;
		X509CRLImpl crl;
		CertificateStatus certStatus;
		X509CRLImpl crlNew;
		for (Iterator<String> iterator = auxList.keySet().iterator(); iterator
				.hasNext();) {
			point = iterator.next();
			crl = crlList.get(point);
			if (crl.getNextUpdate() != null
					&& crl.getNextUpdate().compareTo(baseDate) < 0) {
				long deltaTime = baseDate.getTime()
						- crl.getNextUpdate().getTime();
				if (deltaTime > CRL_TIME_TOLERANCE) {
					// Each point gets its own CertificateStatus, which is neither returned nor
					// kept after this iteration.
					certStatus = new CertificateStatus();
					crlNew = downloadCRL(point, certStatus);
					if (crlNew != null) {
						add(point, crlNew, certStatus);
					}
				}
			}
		}
	}
}
