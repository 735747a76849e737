package br.com.jalvalor.sdk.crl.cache;

import Strings.StringDecoder;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.CRLRetriever;
import br.com.jalvalor.pkix.x509.UnsupportedMethodException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationCheckException;
import br.com.jalvalor.sdk.crl.CRLPointInfo;
import br.com.jalvalor.sdk.crl.ICRLRepository;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;
import br.com.jalvalor.sdk.date.CurrentDateFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide CRL cache keyed by issuer name, then by CRL identifier, with one CRLManagerThread
 * tracked per identifier and an optional scheduler that downloads every cached CRL again.
 */
public class CacheCRLManager
{
	private static CacheCRLManager instance;
	
	private HashMap crlsByIssuer = new HashMap(); //chaves: String (nome da CA emissora do certificado)
		
	private HashMap threadsByIdentifier = new HashMap(); //chaves: String (Identificador da CRL)
	
	private ICRLRepository repository;
	
	private ScheduleInfo scheduleInfo;
	
	/**
	 * Tells whether setScheduleInfo was called since the last removeScheduleInfo; hasScheduleInfo
	 * returns it.
	 */
	private boolean scheduleSet = false;
	
	/**
	 * Grace period after nextUpdate: 5 * 60 * 1000 = 300000 ms. It is a shared static, so changing
	 * it affects every check in the process.
	 */
	public static long CRL_TIME_TOLERANCE = 5 * 60 * 1000L;
	
	private Thread schedulerThread;
	
	private boolean minimumMemory;
	
	private CacheCRLManager()
	{}
	
	public static CacheCRLManager getInstance()
	{
		if (instance == null)
			instance = new CacheCRLManager();
		return instance;
	}
	
	/**
	 * Loads every CRL of the repository into the cache and starts an update thread for each
	 * identifier not yet tracked. If the repository throws, entries loaded before that point stay
	 * cached.
	 */
	public synchronized void setCRLRepository(ICRLRepository repository) throws CRLRepositoryException
	{
		this.repository = repository;
		String[] identifiers = repository.identifiers();
		for (int i = 0; i < identifiers.length; i++)
		{
			CRLPointInfo crl = repository.getCRL(identifiers[i]);
			
			CRLCacheInfo info = new CRLCacheInfo();
			X509CRLImpl crlImpl = crl.getCrl();
			
			info.setCRLPointInfo(crl);
				
			Date currentDate = CurrentDateFactory.getInstance().getCurrentDate();
			// Example: with nextUpdate at 10:00, at 10:03 the stored CRL is kept; at 10:06 it is
			// downloaded again.
			if ((crlImpl.getNextUpdate().compareTo(currentDate) < 0) && (currentDate.getTime() - crlImpl.getNextUpdate().getTime() > CRL_TIME_TOLERANCE)) {
					info = CacheCRLManager.downloadCRL(crl, repository, true, true);
					// A fresh download may itself be expired; it is cached anyway, marked with a
					// RevocationCheckException.
					if (info.getCRLPointInfo().getCrl().getNextUpdate().compareTo(currentDate) < 0) {
						info.addException(new RevocationCheckException(SDKResourceBundle.getInstance().getString(StringDecoder.decode(-26466)), false));
				}
			}					
			
			
			HashMap map = (HashMap) crlsByIssuer.get(info.getCRLPointInfo().getCaName().getName()); //chaves: String (crlIdentifier)
			if (map == null)
				map = new HashMap();
			
			map.put(info.getCRLPointInfo().getCrlIdentifier(), info);
			
			crlsByIssuer.put(info.getCRLPointInfo().getCaName().getName(), map);
			
			//Inicia a thread de atualizacao da CRL, caso ainda nao exista
			CRLManagerThread thread = (CRLManagerThread) threadsByIdentifier.get(crl.getCrlIdentifier());
			if (thread == null)
			{
				thread = new CRLManagerThread(crl, this.repository, true);
				threadsByIdentifier.put(crl.getCrlIdentifier(), thread);
				thread.start();
			}
		}
	}
		
	/**
	 * Adiciona as informacoes da CRL na lista
	 * 
	 * @param info
	 */
	public synchronized void add(CRLCacheInfo info)
	{
		
		// Replaces any entry with the same issuer and identifier. A repository failure is ignored,
		// so the cache can hold a CRL the repository lacks.
		HashMap map = (HashMap) crlsByIssuer.get(info.getCRLPointInfo().getCaName().getName()); //chaves: String (crlIdentifier)
		if (map == null)
			map = new HashMap();
		map.put(info.getCRLPointInfo().getCrlIdentifier(), info);
		crlsByIssuer.put(info.getCRLPointInfo().getCaName().getName(), map);
		
		//Se o repositório nao for nulo, atualiza o repositório na entrada referente à CRL em questao
		if (repository != null) {
			try {
				repository.updateCRL(info.getCRLPointInfo());
			}catch (CRLRepositoryException e) {}
			
		}

	}
	
	/**
	 * Remove a crl
	 * 
	 * @param info
	 */
	public synchronized void remove(CRLPointInfo info)
	{
		// Dropping the thread's entry does not interrupt that thread.
		HashMap map = (HashMap) crlsByIssuer.get(info.getCaName().getName());
		if (map != null)
		{
			map.remove(info.getCrlIdentifier());
			if (map.size() == 0)
				crlsByIssuer.remove(info.getCaName().getName());
			
			crlsByIssuer.put(info.getCaName().getName(), map);
		}
		
		//Remove a referencia da thread que verifica a atualizacao da CRL
		threadsByIdentifier.remove(info.getCrlIdentifier());
	}
	/**
	 * Retorna a crl associada ao Point Name passado. Null caso nao exista a CRL associada ao 
	 * PointName desse certificado
	 * 
	 * @param info
	 * @return
	 */
	protected synchronized CRLCacheInfo getCRLCacheInfo(CRLPointInfo info)
	{

		// Null when neither the issuer nor the identifier is cached.
		HashMap map = (HashMap) crlsByIssuer.get(info.getCaName().getName()); //chaves: String (crlIdentifier)
		
		if (map == null || map.size() == 0)
			return null;
		
		return (CRLCacheInfo) map.get(info.getCrlIdentifier());
		
	}

	/**
	 * Verifica se o certificado contem o IssuerPointName que identifica a CRL e entao realiza a busca
	 * 
	 * @param cert
	 * @param limitDate fim da validade do emissor: depois dela nao ha CRL nova, e a do cache nao e atualizada
	 * @param forceDownload baixa a CRL do servidor mesmo que o repositorio tenha uma ainda valida
	 * @return
	 */
	public CRLCacheInfo[] get(PKIXCertificate cert, Date limitDate, boolean forceDownload)
	{
		// Array order follows HashMap iteration, not distribution point order. Null when the
		// certificate's distribution points could not be read.
		HashMap crlInfoList = getCRLCacheInfoList(cert, limitDate, forceDownload);
		if (crlInfoList == null) {
			return null;
		}

		CRLCacheInfo[] crlInfoArray = new CRLCacheInfo[crlInfoList.size()];
		Iterator keysIterator = crlInfoList.keySet().iterator();
		int index = 0;
		while (keysIterator.hasNext()) {
			crlInfoArray[index] = (CRLCacheInfo) crlInfoList.get(keysIterator.next());
			index++;
		}

		return crlInfoArray;
	}

	/**
	 * Two paths: nothing cached for the issuer, so every distribution point is downloaded; or
	 * entries exist and only expired ones are downloaded again. Any exception is swallowed and the
	 * map built so far is returned.
	 */
	@SuppressWarnings("unchecked")
	protected synchronized HashMap getCRLCacheInfoList(PKIXCertificate cert, Date limitDate, boolean forceDownload)
	{
		HashMap crlCacheInfoList;
		boolean del;
		
		//Obtem todas as crl's associadas a CA que emitiu o certificado
		crlCacheInfoList = (HashMap) crlsByIssuer.get(cert.getIssuer().getName()); //chaves: String (crlIdentifier)
		Date currentDate;
		
		try
		{
			//valida todas as CRL's para ter certeza que estes estao atualizados
			if (crlCacheInfoList == null || crlCacheInfoList.size() == 0) //nao existe a CRL no cache ainda
			{
				List<CRLManagerThread> threads = new ArrayList<CRLManagerThread>();
				CRLPointInfo crlInfo[] = null;
				
				//Recupera os CRL Point Names do certificado
				crlInfo = getCrlPointInfos(cert);
				
				crlCacheInfoList = new HashMap();
				CRLCacheInfo crlInfoCache = null; 
				//baixar e validar todas as crl
				boolean cacheInfoDirty = false; //controla se a lista precisa ser atualizada ou nao
				
				// Passing forceDownload false lets downloadCRL reuse a repository copy that is
				// still valid.
				for (int i = 0; i < crlInfo.length; i++) {
					crlInfoCache = downloadCRL(crlInfo[i], this.repository, forceDownload, true);
					// Only successful downloads get cached and given an update thread.
					if (crlInfoCache.getStatus() == CRLCacheInfo.STATUS_OK)
					{
						crlCacheInfoList.put(crlInfoCache.getCRLPointInfo().getCrlIdentifier(), crlInfoCache);
						CRLManagerThread thread = new CRLManagerThread(crlInfo[i], this.repository, true);
						threadsByIdentifier.put(crlInfo[i].getCrlIdentifier(), thread);
						threads.add(thread);
						cacheInfoDirty = true;	
					}
				}
				// Callers then see the failure through that cached entry's
				// RevocationCheckException.
				if (!cacheInfoDirty) {
					//Nenhuma CRL foi baixada com sucesso; guarda o ultimo resultado
					crlCacheInfoList.put(crlInfoCache.getCRLPointInfo().getCrlIdentifier(), crlInfoCache);
				}
				
				crlsByIssuer.put(cert.getIssuer().getName(), crlCacheInfoList);
				
				//Inicia as threads depois de associar o cache
				for (int i = 0; i < threads.size(); i++) {
					(threads.get(i)).start();
				}
				return crlCacheInfoList;
			}
			else
			{
				//Verifica se tem alguma crl vencida, se tiver atualiza ela
				Iterator it = crlCacheInfoList.keySet().iterator();				
				List<CRLManagerThread> threads = new ArrayList<CRLManagerThread>();
					
				while (it.hasNext())
				{
					CRLCacheInfo crlInfoCache = (CRLCacheInfo) crlCacheInfoList.get((String) it.next());
					// limitDate is the same for every entry, so either every entry is refreshed or
					// none is.
					currentDate = CurrentDateFactory.getInstance().getCurrentDate();
					//emissor vencido: nao havera CRL nova, fica a do cache
					if (limitDate != null && limitDate.before(currentDate))
						continue;
					if (crlInfoCache == null || (crlInfoCache.getCRLPointInfo() == null || crlInfoCache.getCRLPointInfo().getCrl() == null) ||
							crlInfoCache.getCRLPointInfo().getCrl().getNextUpdate().compareTo(currentDate) < 0)
					{
						del = true;
						// An expired CRL still within CRL_TIME_TOLERANCE of nextUpdate is kept; a
						// missing entry or CRL is always downloaded.
						if (crlInfoCache != null && (crlInfoCache.getCRLPointInfo() != null && crlInfoCache.getCRLPointInfo().getCrl() != null) &&								
								crlInfoCache.getCRLPointInfo().getCrl().getNextUpdate().compareTo(currentDate) < 0) {
							//dentro dos 5 minutos de tolerancia
							if (currentDate.getTime() - crlInfoCache.getCRLPointInfo().getCrl().getNextUpdate().getTime() > CRL_TIME_TOLERANCE) {
								del = true;
							}
							else
							{
								del = false;
							}
						}
						
						//Atualiza a CRL do cache
						if (del) {
							// A failed download still replaces the cached entry, carrying its
							// RevocationCheckException.
							crlInfoCache = downloadCRL(crlInfoCache.getCRLPointInfo(), this.repository, forceDownload, true);
							
							//Coloca a CRL atualizada no cache
							crlCacheInfoList.put(crlInfoCache.getCRLPointInfo().getCrlIdentifier(), crlInfoCache);
							
							//Cria a thread de atualizacao caso ainda nao exista
							if (!threadsByIdentifier.containsKey(crlInfoCache.getCRLPointInfo().getCrlIdentifier())) {
								CRLManagerThread thread = new CRLManagerThread(crlInfoCache.getCRLPointInfo(), this.repository, true);
								threads.add(thread);
								threadsByIdentifier.put(crlInfoCache.getCRLPointInfo().getCrlIdentifier(), thread);
							}	
						}													
					}	
				}
				
				//Atualiza o value no map
				crlsByIssuer.put(cert.getIssuer().getName(), crlCacheInfoList);
				
				//Inicia as threads depois de associar o cache
				for (int i = 0; i < threads.size(); i++) {
					(threads.get(i)).start();
				}
			}
		}
		catch (Exception e)
		{
		}
		
		return crlCacheInfoList;
	}	
	
	/** Define o procedimento de download da CRL pela Toolkit
	@param info Contem a informacoes do ponto de distribuicao da CRL, para realiza o download a toolkit 
	tenta realizar o download via a ordem das URI
	@param forceDownload false: usa a CRL do repositorio para este ponto enquanto ela estiver valida
	@param append grava no repositorio a CRL baixada

	@return informacoes da CRL; caso nao seja possivel fazer o download, contem uma RevocationCheckException
	*/
	public static CRLCacheInfo downloadCRL(CRLPointInfo info, ICRLRepository repository, boolean forceDownload, boolean append)
	{
		// URIs are tried in order and the first that returns a CRL ends the search, even if that
		// CRL is expired or could not be set. Although static, it reads minimumMemory from the
		// shared instance.
		URI[] pointsName = info.getUris();
		CRLCacheInfo crlCacheInfo = null;
		
		// The repository copy is reused only while nextUpdate is not before now; no tolerance
		// applies here.
		if (!forceDownload && repository != null) {
			try {
				CRLPointInfo stored = repository.getCRL(info.getCrlIdentifier());
				if (stored != null && stored.getCrl() != null
						&& stored.getCrl().getNextUpdate().compareTo(CurrentDateFactory.getInstance().getCurrentDate()) >= 0) {
					crlCacheInfo = new CRLCacheInfo();
					crlCacheInfo.setCRLPointInfo(stored);
					return crlCacheInfo;
				}
			} catch (CRLRepositoryException e) {}
		}
		
		for (int i = 0; i < pointsName.length; i++) {
			X509CRLImpl crl = CRLRetriever.retrieveCrlByHttp(pointsName[i]);
			if (crl != null) {
				crlCacheInfo = new CRLCacheInfo();
				try {
					if (getInstance().minimumMemory)
						crl.doMinimumMemoryFootprint();
					// If this throws, the entry is still returned with the point info, marked as
					// an error.
					info.setCrl(crl);
				} catch (Exception e) {
					crlCacheInfo.addException(new RevocationCheckException(SDKResourceBundle.getInstance().getString(StringDecoder.decode(-26444)), false));
				}
				crlCacheInfo.setCRLPointInfo(info);
				
				Date currentDate = CurrentDateFactory.getInstance().getCurrentDate();
				crlCacheInfo.setStoreDate(currentDate);
				// Same rule as in setCRLRepository: an expired CRL is flagged only once more than
				// CRL_TIME_TOLERANCE has passed.
				if ((crl.getNextUpdate().compareTo(currentDate) < 0) && (currentDate.getTime() - crl.getNextUpdate().getTime() > CRL_TIME_TOLERANCE)) {
					crlCacheInfo.addException(new RevocationCheckException(SDKResourceBundle.getInstance().getString(StringDecoder.decode(-26466)), false));
				}
				
				if (repository != null && append)
				{	
					// Only entries without errors are written back; repository failures are
					// ignored.
					if (crlCacheInfo.getStatus() != CRLCacheInfo.STATUS_ERROR)
					{
						try {
							repository.updateCRL(crlCacheInfo.getCRLPointInfo());
						}catch (CRLRepositoryException e) {}
					}
				}
				return crlCacheInfo;
			}
		}

		// Reached when no URI returned a CRL, including an empty URI list.
		if (crlCacheInfo == null) {
			crlCacheInfo = new CRLCacheInfo();
			crlCacheInfo.addException(new RevocationCheckException(SDKResourceBundle.getInstance().getString(StringDecoder.decode(-26444)), false));
			crlCacheInfo.setCRLPointInfo(info);
		}
		return crlCacheInfo;
	}
	
	/**
	 * Verifica se o certificado contem o IssuerPointName que identifica a CRL
	 * 
	 * @param cert
	 * @return
	 * @throws Exception
	 */
	private CRLPointInfo[] getCrlPointInfos(PKIXCertificate cert) throws Exception
	{
		// No distribution points extension gives an empty array; points without a URI are skipped,
		// and for a repeated identifier the first point is kept. Exceptions are printed and
		// rethrown.
		X509DistributionPoint[] distributionPoint;		

		HashMap pointNames = new HashMap();
		
		try {
			if (!cert.getExtensions().hasExtension(X509CRLDistributionPointsExtension.OID))
			{
				return new CRLPointInfo[0];
			}
			X509CRLDistributionPointsExtension discPointExt = (X509CRLDistributionPointsExtension) 
			     cert.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);
			distributionPoint = discPointExt.getDistributionPoints();
									
			if (distributionPoint == null || distributionPoint.length == 0) return new CRLPointInfo[0];
						
			X509GeneralName[] pointsName;
			CRLPointInfo info = null;
			for(int i = 0; i < distributionPoint.length; i++)
			{
				pointsName = distributionPoint[i].getFullName().getNames();
	
				info = new CRLPointInfo();
				
				info.setPointNames(pointsName, cert.getIssuer());
				
				URI[] uris = info.getUris();
				
				//Nao podemos obter um uri para baixar a crl, desse modo nao precisa ter os dados da crl guardados.
				if (uris == null || uris.length <= 0) {
					continue;
				}
				
				if (!pointNames.containsKey(info.getCrlIdentifier()))
				{
					pointNames.put(info.getCrlIdentifier(), info);
				}							
								
			}
			
			CRLPointInfo[] returned = new CRLPointInfo[pointNames.size()];
			Iterator it = pointNames.entrySet().iterator();
			int i = 0;
			while (it.hasNext())
			{
				returned[i] = (CRLPointInfo) ((Map.Entry) it.next()).getValue();
				i++;
			}
			return returned;
			
			
		} 
		catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}		
	}
	
	/**
	 * Termina todas as threads de atualizacao da CRL
	 *
	 */
	public void closeAllThreads()
	{
		// Entries stay in threadsByIdentifier, so refreshing an expired entry does not create a
		// new thread for those identifiers.
		Set identifiers = threadsByIdentifier.keySet();
		Iterator it = identifiers.iterator();
		CRLManagerThread[] threads = new CRLManagerThread[identifiers.size()];
		String identifier;
		int i = 0;
		while (it.hasNext())
		{
			identifier = (String) it.next();
			threads[i] = (CRLManagerThread) threadsByIdentifier.get(identifier);
			i++;
		}
		
		for (i = 0; i < threads.length; i++) {
			threads[i].interrupt();
		}
		if (schedulerThread != null) {
			schedulerThread.interrupt();
			schedulerThread = null;
		}
	}
	
	/**
	 * Adiciona que seta a periodicidade para recarregar as CRLs do ponto de distribuicao que esta
	 * guardado em cache
	 * 
	 * @param scheduleInfo Contem as informacoes de period
	 */
	public void setScheduleInfo(ScheduleInfo scheduleInfo)
	{
		// Interrupts any running scheduler before starting a new one, so only one scheduler thread
		// is tracked.
		this.scheduleInfo = scheduleInfo;
		this.scheduleSet = true;
		if (schedulerThread != null) {
			schedulerThread.interrupt();
			schedulerThread = null;
		}
		startScheduler();
	}
	
	public boolean hasScheduleInfo()
	{
		return scheduleSet;
	}
	
	public void removeScheduleInfo()
	{
		this.scheduleInfo = null;
		this.scheduleSet = false;
		if (schedulerThread != null) {
			schedulerThread.interrupt();
			schedulerThread = null;
		}
	}
	
	/**
	 * Sleeps nextTime() ms, reloads, and repeats. A delay of 0 or less, or an interrupt during
	 * sleep, ends the thread. An interrupt during reloadCrls takes effect at the next sleep.
	 */
	private void startScheduler()
	{
		schedulerThread = new Thread() {
			public void run()
			{
				boolean exit = false;
				while (!exit) {
					long delay = scheduleInfo.nextTime();
					if (delay > 0) {
						try {
							Thread.sleep(delay);
							//Atualiza as CRL's no cache
							reloadCrls();
						}catch (InterruptedException e) {
							exit = true;
						}
					}
					else
					{
						exit = true;
					}

				}
			}
		};
		
		schedulerThread.start();
	}
	
	
	/**
	 * Downloads every cached CRL again with forceDownload true into a new map that replaces the
	 * old one at the end. Because all readers lock the instance, they see either the old cache or
	 * the new one. Issuers left with no entries are dropped.
	 */
	public synchronized void reloadCrls()
	{	

		HashMap crlsByIssuerTemp = new HashMap();
		Iterator it = crlsByIssuer.keySet().iterator();
		String key;
		HashMap tempMap1;
		HashMap tempMap2;
		while (it.hasNext())
		{
			key = (String) it.next();
			tempMap1 = (HashMap) crlsByIssuer.get(key); //Map de crlIdentifier/CRLCacheInfo
			
			Iterator entrySetIt = tempMap1.keySet().iterator();			
			
			tempMap2 = new HashMap();
			String crlIdentifier;
			while (entrySetIt.hasNext())
			{
				crlIdentifier = ((String) entrySetIt.next());
				// A failed download replaces the cached entry with one carrying a
				// RevocationCheckException.
				tempMap2.put(crlIdentifier, downloadCRL(((CRLCacheInfo) tempMap1.get(crlIdentifier)).getCRLPointInfo(), this.repository, true, true));
			}
			
			if (tempMap2 != null && tempMap2.size() > 0) {
				crlsByIssuerTemp.put(key, tempMap2);
			}
				
		}
		
		crlsByIssuer = crlsByIssuerTemp;
		
	}

	/**
	 * Verifica, por HTTP HEAD, se algum ponto de distribuicao publicou CRL depois da guardada no cache.
	 * 
	 * @param info CRL do cache
	 * @return true se ha CRL mais nova no servidor
	 * @throws UnsupportedMethodException se o servidor nao aceita HEAD
	 */
	public static boolean checkNewAvailable(CRLCacheInfo info) throws UnsupportedMethodException
	{
		// Compares against storeDate, falling back to the CRL's thisUpdate; with neither, any
		// Last-Modified value counts as newer.
		CRLPointInfo pointInfo = info.getCRLPointInfo();
		Date lastDate = info.getStoreDate();
		if (lastDate == null && pointInfo.getCrl() != null)
			lastDate = pointInfo.getCrl().getThisUpdate();
		URI[] uris = pointInfo.getUris();
		for (int i = 0; uris != null && i < uris.length; i++) {
			CRLRetriever.CRLPropsByHttpHead props = CRLRetriever.retrieveCrlPropertiesByHttpHead(lastDate, uris[i]);
			if (props != null && props.getLastModified() != null && (lastDate == null || props.getLastModified().after(lastDate)))
				return true;
		}
		return false;
	}
	
	/**
	 * Tempo maximo de espera pela resposta do servidor de CRL; negativo usa o padrao do sistema.
	 */
	public void setSocketTimeout(int socketTimeout)
	{
		// Set statically on CRLRetriever, so it applies to every CRL download, not only to this
		// cache.
		CRLRetriever.setSocketTimeout(socketTimeout);
	}
	
	/**
	 * Indica que as CRLs baixadas devem ocupar o minimo de memoria.
	 */
	public void doMinimumMemoryFootprint(boolean minimumMemory)
	{
		// Read by downloadCRL for each CRL downloaded after the call; CRLs already cached are left
		// as they are.
		this.minimumMemory = minimumMemory;
	}
	
	/**
	* Retorna o respositorio de CRLs que foi configurado
	*/
	public ICRLRepository getCRLRepository() {
		return repository;
	}
}
