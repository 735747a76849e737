package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityInfoAccessSyntaxExtension;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.sdk.certificate.exceptions.NotTrustedCertificateException;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Esta classe constroi uma cadeia de certificação a partir de uma cadeia de
 * certificados informada no metodo <code>getCertificationPathWithTruestedPoints</code>. Os
 * certificados de CA raiz podem ser especificados como parametro, ou por
 * persistidos por uma outra ferramenta no repositório de certificados do SDK.
 * 
 */

public class CertificatePath{

    /**
     * Índice dos certificados do repositório pelo subject.
     */
    private ConcurrentHashMap subjectIndex;
	
	/**
	 * Maps the hex subject key identifier of repository certificates to the certificate; the first
	 * certificate with a given key id is kept.
	 */
	private ConcurrentHashMap keyIdIndex;
	
	private final CertificateManager certManager;
	
	/**
	 * Defaults to true, so building a path may fetch issuer certificates over the network unless
	 * it is switched off.
	 */
	private boolean chainDownloadAllowed = true;
	
	/**
	 * Construtor que inicializa a cadeia de certificação com os materiais existentes no repositório.
	 */
	public CertificatePath(CertificateManager certManager){
		registerProvider();
		
		this.certManager = certManager;
        initialize();
	}

	/* 
	 * Métodos de inicialização
	 */
    void initialize(){
        X509CertificateImpl[] certificates = loadAllCertificates();
        indexKeyIds(certificates);
        indexSubjects(certificates);
    }
	
	/* 
	 * Métodos de cálculo da cadeia de certificados.
	 */
	 /**
	  * Computa a cadeia de certificação do certificado fornecido com base numa cadeia 
	  * de certificados previamente linearizada.
	  * Um certificado emissor deve ser ou uma Âncora Válida ou
	  * um dos certificados disponíveis no <code>CertificateManager</code> associado.
	  * 
	  */
	public CertificateStatus[] getCertificationPath(
			X509CertificateImpl[] intermediateCertsChain) {
		X509CertificateImpl[] intermediates = null;
		// A one-element chain leaves intermediates null, which buildPathWithAnchors accepts as "no
		// intermediates".
		if(intermediateCertsChain.length > 1) {
			intermediates = new X509CertificateImpl[intermediateCertsChain.length - 1];
			System.arraycopy(intermediateCertsChain, 1, intermediates, 0, intermediates.length);
		}
		
		// Throws ArrayIndexOutOfBoundsException on an empty array.
		return getCertificationPath(intermediateCertsChain[0], intermediates);
	}

	/**
	 * Computa a cadeia de certificação do certificado fornecido com base nos
	 * certificados disponíveis no <code>CertificateManager</code> associado.
	 * 
	 */
	public CertificateStatus[] getCertificationPath(
			X509CertificateImpl endCertificate,
			X509CertificateImpl[] intermediateCertificates) {
		CertificateStatus[] result = buildPath(endCertificate, intermediateCertificates);
		// result always holds at least the end certificate, so the last element exists.
		if (!isRootCa(result[result.length - 1].getCertificate())
				&& isChainDownloadAllowed()) {
			// se chegou aqui, a cadeia de certificação não terminou em uma raiz confiável.
			downloadAndStore(endCertificate, new X509CertificateImpl[0]);
			// Rebuilt after the download because downloadAndStore may have added issuers to the
			// repository indexes.
			result = buildPath(endCertificate, intermediateCertificates);
		}
		return result;
	}
	
	private boolean isChainDownloadAllowed() {
		return chainDownloadAllowed;
	}
	
	/** 
	 * Configura se o computo da cadeia de certificação pode 
	 * usar o download de certificados como procedimento inicial para 
	 * a construção da cadeia.
	 */
	public void setChainDownloadAllowed(boolean value) {
		this.chainDownloadAllowed = value;
	}
	
	private CertificateStatus[] buildPath(X509CertificateImpl endCertificate,
			X509CertificateImpl[] intermediateCertificates) {
		return buildPathWithAnchors(endCertificate, intermediateCertificates, new X509CertificateImpl[0]);
	}
	
	private CertificateStatus[] buildPathWithAnchors(X509CertificateImpl endCertificate,
			X509CertificateImpl[] intermediateCertificates, X509CertificateImpl[] anchors) {
		ArrayList chain = new ArrayList();
		// The end certificate is always element 0 of the returned array, and issuers follow in
		// order up to the last one found.
		CertificateStatus prevStatus = new CertificateStatus();
		prevStatus.setCertificate(endCertificate);
		chain.add(prevStatus);
		HashMap certificateIndex = new HashMap();
		HashMap keyIdIndex = new HashMap();
		if (intermediateCertificates != null
				&& intermediateCertificates.length > 0) {
			// Caller-supplied certificates go into per-call maps, so they are used for this path
			// only and never enter the shared indexes.
			indexBySubject(intermediateCertificates, certificateIndex);
			indexByKeyId(intermediateCertificates, keyIdIndex);
		}

		if (anchors != null && anchors.length > 0) {
			indexBySubject(anchors, certificateIndex);
			indexByKeyId(anchors, keyIdIndex);
		}
		// A self-signed end certificate yields a single-element path with no issuer search.
		if (!prevStatus.isSelfSigned()) {
			buildChain(chain, prevStatus, certificateIndex, keyIdIndex);
		}
		
		return (CertificateStatus[]) chain.toArray(new CertificateStatus[0]);
		
	}

	/**
	 * Computa a cadeia de certificação do certificado fornecido com base nas
	 * âncoras informadas e certificados disponíveis no
	 * <code>CertificateManager</code> associado.
	 * 
	 */
	public CertificateStatus[] getCertificationPath(
					X509CertificateImpl[] certificationPath,
					X509CertificateImpl[] trustedAnchors) {
		CertificateStatus[] result = getCertificationPathWithTruestedPoints(certificationPath, trustedAnchors);
		if (!isRootCa(result[result.length - 1].getCertificate())
				&& isChainDownloadAllowed()) {
			// se chegou aqui, a cadeia de certificação não terminou em
			// uma raiz confiável. 
			// Porém, o download de certificados é permitido.
			downloadAndStore(certificationPath[0], trustedAnchors);
			result = getCertificationPathWithTruestedPoints(certificationPath, trustedAnchors);
		}
		return result;
	}

	/**
	 * Computa a cadeia de certificação do certificado fornecido com base nas
	 * âncoras informadas e certificados disponíveis no
	 * <code>CertificateManager</code> associado.
	 * 
	 */
	public CertificateStatus[] getCertificationPathWithTruestedPoints(
			X509CertificateImpl[] certificationPath,
			X509CertificateImpl[] trustedAnchors) {
		X509CertificateImpl[] intermediates = null;
		if(certificationPath.length > 1) {
			intermediates = new X509CertificateImpl[certificationPath.length - 1];
			System.arraycopy(certificationPath, 1, intermediates, 0, intermediates.length);
		} else {
			intermediates = new X509CertificateImpl[0];
		}
		
		CertificateStatus[] result = buildPathWithAnchors(certificationPath[0], intermediates, trustedAnchors);
		if (!isTrustedAnchor(result[result.length - 1].getCertificate(), trustedAnchors)
				&& isChainDownloadAllowed()) {
			// se chegou aqui, a cadeia de certificação não terminou em
			// uma âncora fornecida ou uma em raiz confiável. 
			// Porém, o download de certificados é permitido.
			downloadAndStore(certificationPath[0], trustedAnchors);
			result = buildPathWithAnchors(certificationPath[0], intermediates, trustedAnchors);
		}
		
		return result;
	}

	/*
	 * Métodos de manipulação dos índices de chaves e subjects
	 */
	
	private void indexBySubject(X509CertificateImpl[] certificates, HashMap map){
		if (certificates != null && certificates.length > 0){
			for (int i = 0; i < certificates.length; i++){
				X509CertificateImpl certificate = certificates[i];
				// The first certificate with a given subject wins; later duplicates in the array
				// are ignored.
				if (map.get(certificate.getSubject()) == null){
					map.put(certificate.getSubject(), certificate);
				}
			}
		}
	}
	
    private void indexSubjects(X509CertificateImpl[] certificates) {
    	if (subjectIndex == null) {
			// One segment, since writes happen mainly during initialization and under the
			// certManager lock.
			subjectIndex = new ConcurrentHashMap(8, 0.9f, 1);
    	}
    	for (int i = 0; i < certificates.length; i++) {
    		indexSubject(certificates[i]);
    	}
    }

	private void indexSubject(X509CertificateImpl certificate) {
		subjectIndex.putIfAbsent(certificate.getSubject(), certificate);
	}
	
	private void indexKeyIds(X509CertificateImpl[] certificates){
		if(keyIdIndex == null) {
			keyIdIndex = new ConcurrentHashMap(8, 0.9f, 1);
		}
		for (int i = 0; i < certificates.length; i++) {
			indexKeyId(certificates[i]);
		}
	}
	
	private void indexKeyId(X509CertificateImpl certificate) {
		String keyId = subjectKeyId(certificate);
		if (keyId != null){
			// putIfAbsent keeps the existing entry when a downloaded certificate shares a key id
			// with one already indexed.
			keyIdIndex.putIfAbsent(keyId, certificate);
		}
	}
	
	private void indexByKeyId(X509CertificateImpl[] certificates, HashMap map){
		if (certificates != null && certificates.length > 0){
			for (int i = 0; i < certificates.length; i++){
				X509CertificateImpl certificate = certificates[i];
				String keyIdentifier = subjectKeyId(certificate);
				if (keyIdentifier != null && map.get(keyIdentifier) == null){
					map.put(keyIdentifier, certificate);
				}
			}
		}
	}
	
	private String authorityKeyId(X509CertificateImpl certificate){
		X509Extensions extensions = certificate.getExtensions();
		String result;
		if (extensions != null && extensions.hasExtension(X509AuthorityKeyIdentifierExtension.OID)){
			X509AuthorityKeyIdentifierExtension akiExtension = (X509AuthorityKeyIdentifierExtension) 
						extensions.getExtension(X509AuthorityKeyIdentifierExtension.OID);
			byte[] keyIdentifier = akiExtension.getKeyId();
			if (keyIdentifier == null){
				result = null;
			} else {
				// Hex form so the AKI of a child matches the SKI of its issuer, which is indexed
				// the same way.
				result = BaseConvertion.toHex(keyIdentifier);
			}
		} else {
			result = null;
		}
		return result;
	}
	
	private String subjectKeyId(X509CertificateImpl certificate){
		X509Extensions extensions = certificate.getExtensions();
		String result;
		if (extensions != null && extensions.hasExtension(X509SubjectKeyIdentifierExtension.OID)){
			X509SubjectKeyIdentifierExtension skiExtension = (X509SubjectKeyIdentifierExtension) 
						extensions.getExtension(X509SubjectKeyIdentifierExtension.OID);
			byte[] keyIdentifier = skiExtension.getKeyId();
			if (keyIdentifier == null){
				result = null;
			} else {
				result = BaseConvertion.toHex(keyIdentifier);
			}
		} else {
			result = null;
		}
		return result;
	}


	/**
	 * Recursive: each found issuer becomes the next prevStatus until a self-signed certificate or
	 * a lookup miss ends the chain.
	 */
	private void buildChain(ArrayList chain, CertificateStatus prevStatus,
			HashMap certificateIndex, HashMap keyIdIndex) {
		String keyId = authorityKeyId(prevStatus.getCertificate());
		if(keyId != null) {
			// When an AKI is present, only key id matching is tried; the subject index is not
			// consulted as a fallback.
			if(this.keyIdIndex.containsKey(keyId) || keyIdIndex.containsKey(keyId)) {
                X509CertificateImpl certificate = null;
                // Per-call certificates take precedence over repository certificates with the same
                // key id.
                if(keyIdIndex.containsKey(keyId)) {
                	certificate = (X509CertificateImpl) keyIdIndex.get(keyId);
                } else {
                	certificate = (X509CertificateImpl) this.keyIdIndex.get(keyId);
                }
                CertificateStatus status = new CertificateStatus();
                status.setCertificate(certificate);
                boolean repeated = containsCertificate(chain, certificate);
                chain.add(status);
                if (!status.isSelfSigned() && !repeated) {
                	// não é auto-assinado, então recomeça o ciclo de montagem da cadeia de certificação
                	buildChain(chain, status, certificateIndex, keyIdIndex);
                }
			} else {
				// não foi encontrado algum certificado com o aki especificado.
				prevStatus.addException(new NotTrustedCertificateException());
			}
		} else {
			X509Principal issuer = prevStatus.getCertificate().getIssuer();
			if (subjectIndex.containsKey(issuer) || certificateIndex.containsKey(issuer)) {
				X509CertificateImpl certificate = null;
	            // Same precedence as for key ids: the caller's certificates shadow repository
	            // entries with the same subject.
	            if(certificateIndex.containsKey(issuer)) {
	            	certificate = (X509CertificateImpl) certificateIndex.get(issuer);
	            } else {
	            	certificate = (X509CertificateImpl) subjectIndex.get(issuer);
	            }
				CertificateStatus status = new CertificateStatus();
				status.setCertificate(certificate);
				boolean repeated = containsCertificate(chain, certificate);
				chain.add(status);
				if (!status.isSelfSigned() && !repeated) {
					// não é auto-assinado, então recomeça o ciclo de montagem da cadeia de certificação
					buildChain(chain, status, certificateIndex, keyIdIndex);
				}
			} else {
				// não foi encontrado algum certificado com o mesmo subject.
				// portanto, não há como verificar se as informações de emissor
				// deste certificado são corretas.
				prevStatus.addException(new NotTrustedCertificateException());
			}
		}
		
		
	}
	
	/*
	 * Métodos de download e gravação de certificados
	 */

	private X509CertificateImpl[] loadAllCertificates() {
		// adiciona os certificados gerenciados pelo certificate manager
		// sub AC's primeiro
		X509CertificateImpl[] intermediateCas = null;
		int certCount = 0;
		try {
			intermediateCas = certManager.getCertificates(CertificateManager.INTERMEDIATE_CA_DOMAIN);
			certCount = intermediateCas.length;
		} catch (CertificateManagerException e) {
			intermediateCas = null;
		}
		
		
		// raizes depois
		X509CertificateImpl[] rootCas = null;
		int rootCount = 0;
		try {
			rootCas = certManager.getCertificates(CertificateManager.ROOT_CA_DOMAIN);
			rootCount = rootCas.length;
		} catch (CertificateManagerException e) {
			rootCas = null;
		}
		
				
		// A domain that fails to load counts as zero, so the result holds whatever the other
		// domain returned, intermediates first.
		X509CertificateImpl[] certificates = new X509CertificateImpl[ rootCount + certCount ];
		if (intermediateCas != null){
			System.arraycopy(intermediateCas, 0, certificates, 0, certCount);
		}
		if (rootCas != null){
			System.arraycopy(rootCas, 0, certificates, certCount, rootCount);
		}
		return certificates;
	}

	private void registerProvider() {
		if (Security.getProvider(StringTable.getString(-28461)) == null) {
			// addProvider appends at the lowest priority; nothing is done if a provider with this
			// name is already present.
			Security.addProvider(new J128());
		}
	}

	private X509CertificateImpl[] downloadCertificates(X509CertificateImpl certificate){
		// tenta encontrar o issuer a partir da extensao
		URI[] caIssuersURI = caIssuerUris(certificate);
		ArrayList caList = new ArrayList();
		for (int i = 0; caIssuersURI != null && i < caIssuersURI.length; i++){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				URL url = new URL(caIssuersURI[i].toString());
				// Any download error skips only this URI; the other URIs are still tried.
				NetUtils.dumpURLHC(url, out, null, 0);
			} catch(Exception e) {
				continue;
			}
			byte[] httpResponse = out.toByteArray();
			if (httpResponse != null) {
				try {
					PKCS7SignedMessage message = (PKCS7SignedMessage) PKCS7Message.getInstance(httpResponse);
					X509Certificate[] certificates = message.getCertificates().getCertificates(); 
					for (int j = 0; certificates != null && j < certificates.length; j++) {
						X509CertificateImpl caCertificate;
						if (certificates[j] instanceof X509CertificateImpl) {
							caCertificate = (X509CertificateImpl) certificates[j];
						} else {
							caCertificate = new X509CertificateImpl(certificates[j]);
						}
						caList.add(caCertificate);
					}
				} catch (GeneralSecurityException t) {
					// não é um pacote p7b. Tentar ler apenas certificado.
					try {
						X509CertificateImpl caCertificate = new X509CertificateImpl(httpResponse);
						caList.add(caCertificate);
					} catch (Exception e) {}
					
				}
			}
		}
		
		if (caList == null || caList.size() == 0){
			// null, not an empty array, means nothing was retrieved.
			return null;
		} else {
			return (X509CertificateImpl[]) caList.toArray(new X509CertificateImpl[0]);
		}
	}
	
    private URI[] caIssuerUris(X509CertificateImpl certificate){
    	ArrayList caIssuersURI = new ArrayList();
    	X509Extensions extensions = certificate.getExtensions();
    	// Assumes the extension set is non-null; a certificate with no extensions would throw
    	// here.
    	X509AuthorityInfoAccessSyntaxExtension aiaExtension = (X509AuthorityInfoAccessSyntaxExtension) extensions
    				.getExtension(X509AuthorityInfoAccessSyntaxExtension.OID);
        if (aiaExtension != null) {
            X509GeneralName[] caIssuers = aiaExtension.getLocations(
                        X509AuthorityInfoAccessSyntaxExtension.CA_ISSUERS_OID);
            if (caIssuers != null && caIssuers.length > 0) {
                for (int i = 0; i < caIssuers.length; i++) {
                	try {
						URI tmp = toUri(caIssuers[i]);
						// Duplicate URIs are fetched once.
						if (!caIssuersURI.contains(tmp)) {
							caIssuersURI.add(tmp);
		                }
					} catch (URISyntaxException e) {
						// ignore
					}
                }
            }
        }
        if (caIssuersURI.size() == 0){
        	return null;
        } else {
        	return (URI[]) caIssuersURI.toArray(new URI[0]);
        }
   }
   
   private URI toUri(X509GeneralName name) throws URISyntaxException {
	    URI result = null;
	    // tipo 6: nome do tipo URI
	    if (name.getType() == X509GeneralName.URI_NAME) {
	    	URI tmp = new URI(((X509URIName) name).getText());
	    	String scheme = tmp.getScheme();
	    	// Only the two schemes allowed by the string table are kept; any other scheme returns
	    	// null.
	    	if (scheme.equalsIgnoreCase(StringTable.getString(1587)) || scheme.equalsIgnoreCase(StringTable.getString(1331))) {
	    		result = tmp;
	    	}
	    }
	    return result;
   }
   
	private void downloadAndStore(X509CertificateImpl endCertificate,
			X509CertificateImpl[] trustedAnchors) {
		X509CertificateImpl[] downloadedCertificates = downloadCertificates(endCertificate);
		if (downloadedCertificates != null
				&& downloadedCertificates.length > 0) {
			// para todos os certificados recebidos, tenta montar uma cadeia de certificação
			HashSet certsSet = new HashSet(downloadedCertificates.length + trustedAnchors.length);
	        for (X509CertificateImpl c : downloadedCertificates){
	            certsSet.add(c);
	        }
	        for (X509CertificateImpl c : trustedAnchors){
	            certsSet.add(c);
	        }

			CertificateStatus[] certificationPath = buildPath(endCertificate,
					(X509CertificateImpl[]) certsSet.toArray(new X509CertificateImpl[0]));

			if (certificationPath != null
					&& certificationPath.length > 0) {
				// primeiro, verificar se o certificado raíz está de acordo.
				if (isTrustedAnchor(certificationPath[certificationPath.length - 1].getCertificate(), trustedAnchors)){
					// percorre as intermediárias a partir da raiz, sem o certificado final
					for (int i = certificationPath.length - 2; i > 0; i--) {
						X509CertificateImpl childCertificate = certificationPath[i].getCertificate();
						X509CertificateImpl certificate = certificationPath[i + 1].getCertificate();
						try {
							// Each intermediate must verify under its issuer's key; the first
							// failure aborts the whole store, keeping any entries already added.
							childCertificate.verify(certificate.getPublicKey());
						} catch (Exception e) {
							// assinatura inválida deste para o próximo.
						    // a cadeia foi quebrada.
						    e.printStackTrace();
							return;
						}
						String alias = childCertificate.getSubject().getFirst(X509Principal.COMMON_NAME);
						try {
						    // Locking certManager makes the alias check and insert atomic across
						    // threads sharing the manager.
						    synchronized(certManager) {
						        if (null == certManager.getCertificateAlias(childCertificate)) {
						            certManager.setCertificateEntry(alias, childCertificate);
						            // atualiza os índices, visto que uma nova entrada foi adicionada ao repositório
						            indexKeyId(childCertificate);
						            indexSubject(childCertificate);
						        }
						     }
						} catch (CertificateManagerException e) {
						    e.printStackTrace();
						}
					}
					try {
					    // Called even when no new entry was added, as long as the path ended in an
					    // accepted anchor.
					    this.certManager.store();
                    } catch (CertificateManagerException e) {
                        e.printStackTrace();
					}
				}
			}
		}
	}

    private boolean isTrustedAnchor(X509CertificateImpl certificate, X509CertificateImpl[] trustedAnchors) {
    	X509CertificateImpl[] rootCas = new X509CertificateImpl[0];
        try {
        	rootCas = certManager.getCertificates(CertificateManager.ROOT_CA_DOMAIN);
        } catch (CertificateManagerException e) {}

        // A root passes if it is a caller anchor or in the repository root domain; a non-root
        // passes only as a caller anchor.
        if(isRootCa(certificate)) {
        	if (trustedAnchors != null && trustedAnchors.length > 0) {
                for (X509CertificateImpl anchor : trustedAnchors) {
                    if(certificate.equals(anchor)) {
                    	return true;
                    }
                }
            }
            for (X509CertificateImpl anchor : rootCas) {
                if(certificate.equals(anchor)) {
                	return true;
                }
            }
        } else if(trustedAnchors != null && trustedAnchors.length > 0) {
            for (X509CertificateImpl anchor : trustedAnchors) {
                if(certificate.equals(anchor)) {
                	return true;
                }
            }
        }
        
        return false;
    }

	private boolean isRootCa(X509CertificateImpl certificate) {
		// Subject equal to issuer is tested first; CA flag, keyCertSign usage and the
		// self-signature must all hold too.
		if (!certificate.getSubject().equals(certificate.getIssuer())) {
			return false;
		}
		X509BasicConstraintsExtension bcExtension = (X509BasicConstraintsExtension)
			certificate.getExtensions().getExtension(X509BasicConstraintsExtension.OID);
		if(bcExtension == null || !bcExtension.isCa()) {
		    return false;
		}
		X509KeyUsageExtension kuExtension = (X509KeyUsageExtension)
			certificate.getExtensions().getExtension(X509KeyUsageExtension.OID);
		if(kuExtension == null || !kuExtension.isKeyCertSign()) {
		    return false;
		}
		return certificate.isSelfSign();
	}

	private boolean containsCertificate(ArrayList chain, X509CertificateImpl certificate) {
		for (int i = 0; i < chain.size(); i++) {
			if (certificate.equals(((CertificateStatus) chain.get(i)).getCertificate())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retorna o gerenciador de certificados informado para o gerenciador de cadeia.
	 * @return O gerenciador de certificados informado para o gerenciador de cadeia.
	 */
	public CertificateManager getCertManager() {
		return this.certManager;
	}
}
