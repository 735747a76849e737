package br.com.jalvalor.sdk.crl;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.cache.CacheCRLManager;
import br.com.jalvalor.sdk.crl.cache.ScheduleInfo;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

import java.util.ArrayList;

/**
 * Gerenciador das CRLs.
 * Faz uso do cache de CRLs e permite definir o agendamento de atualização das CRLs.
 */
public class CRLManager {

	/**
	 * Passed on every cache lookup; the public constructors set it to true, the protected one
	 * leaves it false.
	 */
	private boolean forceCRLDownload;

    /**
     * Construtor protected, sem configuração do cache.
     */
    protected CRLManager() {
    }

    /**
     * Construtor
     * 
     * @param repository
     *            Respositório de CRLs
     * @throws CRLRepositoryException
     *             Caso ocorra alguma falha na recuperação dos dados das CRLs
     * 
     */
    public CRLManager(ICRLRepository repository) throws CRLRepositoryException {
        this(repository, false);
    }

    /**
     * Construtor
     * 
     * @param repository
     *            Respositório de CRLs
     * @param minimumMemory
     *            Indicador do uso mínimo de memória (true ou false)
     * @throws CRLRepositoryException
     *             Caso ocorra alguma falha na recuperação dos dados das CRLs
     * 
     */
    public CRLManager(ICRLRepository repository, boolean minimumMemory) throws CRLRepositoryException {
    	// -1 is passed on as the socket timeout to the shared cache manager.
    	this(repository, minimumMemory, -1);
    }

    /**
     * Construtor
     * 
     * @param repository
     *            Respositório de CRLs
     * @param minimumMemory
     *            Indicador do uso mínimo de memória (true ou false)
     * @param socketTimeout
     * 			  Tempo máximo de espera por uma resposta do servidor CRL.
     * @throws CRLRepositoryException
     *             Caso ocorra alguma falha na recuperação dos dados das CRLs
     * 
     */
    public CRLManager(ICRLRepository repository, boolean minimumMemory, int socketTimeout) throws CRLRepositoryException {
        // All settings go to the process-wide CacheCRLManager singleton, so a second CRLManager
        // overwrites the repository and options of the first.
        CacheCRLManager.getInstance().doMinimumMemoryFootprint(minimumMemory);
        CacheCRLManager.getInstance().setCRLRepository(repository);
        CacheCRLManager.getInstance().setSocketTimeout(socketTimeout);
        forceCRLDownload = true;
    }

    /**
     * Retorna uma lista de CRLs recuperadas do cache.
     * 
     * Apenas as entradas que possuem CRL são retornadas, e a assinatura de cada uma é verificada.
     * 
     * @param pkiCertificate
     *            certificado
     * @param cert
     *            certificado
     * @return os CRLCacheInfo (CRL), ou null se não existirem CRLs.
     */
    public CRLCacheInfo[] getCRL(PKIXCertificate pkiCertificate, X509CertificateImpl cert) {
        // The certificate's notAfter date is handed to the cache along with the force flag.
        CRLCacheInfo[] crls = CacheCRLManager.getInstance().get(pkiCertificate, cert.getNotAfter(), forceCRLDownload);
        if (crls == null) {
            return null;
        }
        // Remove as que foram mal baixadas (problemas de rede).
        ArrayList list = new ArrayList();
        for (int i = 0; i < crls.length; ++i) {
            // Entries with no point info or no CRL are dropped; the signature check runs only on
            // entries that are kept.
            if (crls[i].getCRLPointInfo() != null && crls[i].getCRLPointInfo().getCrl() != null) {
            	checkCRLSignature(crls[i], cert);
                list.add(crls[i]);
            }
        }
        
        // An empty result is reported as null, the same as when the cache returns nothing.
        if (0 == list.size()) {
        	return null;
        }

        return (CRLCacheInfo[]) list.toArray(new CRLCacheInfo[list.size()]);
    }
    
    /**
     * Este método verifica se a assinatura é válida para a CRL.
     * 
     * Delega a verificação ao próprio CRLCacheInfo; pode ser sobrescrito por extensões desta classe.
     * 
     * @param crlCacheInfo informação do cache relacionada a única CRL retornada pelo cache manager 
     * @param signer certificado da própria CRL ou do certificado assinante.
     * 
     */
    public void checkCRLSignature (CRLCacheInfo crlCacheInfo, X509CertificateImpl signer) {
    	// Overridable hook; subclasses may replace how each CRL signature is checked.
    	crlCacheInfo.checkCRLSignature(signer);
    }

    /**
     * Encerra todas as threads iniciadas.
     */
    public void closeAllThreads() {
        CacheCRLManager.getInstance().closeAllThreads();
    }

    /**
     * Fixa uma janela de tempo para atualização de todas as CRLs que este objeto manipula.
     * 
     * @param time
     *            Janela de tempo.
     */
    public void setScheduleInfo(ScheduleInfo time) {
        CacheCRLManager.getInstance().setScheduleInfo(time);
    }

    /**
     * Indica se existe o objeto ScheduleInfo controlando as atualizações do cache.
     * 
     * @return Instanciado (true) e não instanciado (false).
     */
    public boolean hasScheduleInfo() {
        return CacheCRLManager.getInstance().hasScheduleInfo();
    }

    /**
     * Retira programação de atualização do cache de CRLs.
     */
    public void removeScheduleInfo() {
        CacheCRLManager.getInstance().removeScheduleInfo();
    }
    
    /**
     * Indica que as CRL's deverão ser sempre obtidas diretamente do servidor de CRL
     * toda vez que um download de uma nova CRL for solicitado 
     * (e consequentemente vá substituir uma já existente no repositório).
     * @param force força o download de uma nova CRL se já houver uma anterior.
     */
    public void setForceCRLDownload(boolean force) {
    	// Affects only later getCRL calls made through this manager.
    	forceCRLDownload = force;
    }
}
