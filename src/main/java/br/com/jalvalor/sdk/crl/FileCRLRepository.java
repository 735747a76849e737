package br.com.jalvalor.sdk.crl;

import strings.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.crl.exceptions.CRLPointInfoException;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementa uma forma simples de repositório de CRLs usando o sistema de arqui-
 * vos da máquina. Todas CRLs são salvas no diretório definido no construtor.
 */
public class FileCRLRepository implements ICRLRepository {
	/**
	 * Fields are package-visible; access from the public methods goes through synchronized
	 * methods.
	 */
	String directory;
	HashMap crlPointInfos = new HashMap();
	Map sharedValues;
	private boolean minimumMemory;
	
	/**
	 * Cria um repositorio file system do diretorio passado
	 * 
	 * @param directory String
	 * @throws IOException Caso o diretório não possa ser criado ou não seja um diretório
	 */
	public FileCRLRepository(String directory) throws IOException, CRLPointInfoException {
		this(directory, false);
	}
	
	/**
	 * The provider is registered first because the later digest lookups and CRL decoding may
	 * depend on it.
	 */
	public FileCRLRepository(String directory, boolean minimumMemory) throws IOException, CRLPointInfoException {
		registerProvider();
		
		this.directory = directory;
		sharedValues = new HashMap();
		this.minimumMemory = minimumMemory;
		loadFiles();
	}

	/**
	 * Recupera CRL com o identificador informado.
	 * 
	 * @param identifier identificador da CRL (hash das URIs).
	 * @return CRLPointInfo da CRL.
	 */
	@Override
	public synchronized CRLPointInfo getCRL(String identifier) throws CRLRepositoryException {
		try {
			return (CRLPointInfo) crlPointInfos.get(identifier);
		} catch (Exception e) {
			throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235499)), e);
		}
	}

	/**
	 * Guarda CRLs no repositório.
	 * 
	 * @param crlPointInfo Informação da CRL que deverá ser guardada ou atualizada (substituição).
	 */
	@Override
	public synchronized void updateCRL(CRLPointInfo crlPointInfo) throws CRLRepositoryException {
		try {
			String identifier = crlPointInfo.getCrlIdentifier();
			// The map and the point file are updated before the shared value is merged, so a
			// failure in the merge leaves them already written.
			crlPointInfos.put(identifier, crlPointInfo);

			// The point file is named after the identifier plus the point-file suffix and replaces
			// any earlier file.
			writeFile(crlPointInfo.getEncoded(), identifier, StringTable.decode(253700));
			
			// Faz o controle de cada SharedValue.
			crlPointInfo.setSharedValue(mergeSharedValue(crlPointInfo.getSharedValue()));
		} catch (Exception e) {
			throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235484)), e);
		}
	}

	/**
	 * Agrupa os CRLSharedValue (mesma crl mas obtido por diferentes urls).
	 * 
	 * @param sharedValue que está sendo adicionado.
	 * @return o CRLSharedValue mantido no repositório.
	 * @throws CRLRepositoryException .
	 */
	private CRLSharedValue mergeSharedValue(CRLSharedValue sharedValue) throws CRLRepositoryException {
		try {
			String key = sharedValue.getId();
			CRLSharedValue currentSharedValue = (CRLSharedValue) sharedValues.get(key);
			
			boolean updateSharedValue = true;
			
			// With an existing entry, merge replaces the stored CRL only if the new one has the
			// same id and a later thisUpdate.
			if (currentSharedValue != null) {
				updateSharedValue = currentSharedValue.merge(sharedValue);
			} else {
				sharedValues.put(key, sharedValue);
				currentSharedValue = sharedValue;
			}

			// The file gets the incoming value's CRL, which after a successful merge is the same
			// as the kept one.
			if (updateSharedValue) {
				writeFile(sharedValue.encode(), key, StringTable.decode(253705));
			}

			// Callers always get the instance held in the map, so points that share a CRL also
			// share the object.
			return currentSharedValue;

		} catch (Exception e) {
			throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235484)), e);
		}
	}

	private void writeFile(byte[] encoded, String identifier, String extension) throws CRLPointInfoException, FileNotFoundException, IOException {
		String filename = directory + File.separator + identifier + extension;
	
		File file = new File(filename);
		
		// Deleta as previas.
		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream fos = new FileOutputStream(filename);
		fos.write(encoded);
		fos.close();
	}

	private void loadFiles() throws IOException, CRLPointInfoException {
		crlPointInfos.clear();
		sharedValues.clear();
		
		File dir = new File(directory);

		if (!dir.exists()) {
			dir.mkdirs();
			
			if (!dir.exists()) {
				throw new IOException(SDKResourceBundle.getInstance().getString(StringTable.decode(253711)));
			}
		} else if (!dir.isDirectory()) {
			throw new IOException(SDKResourceBundle.getInstance().getString(StringTable.decode(253711)));
		}

		// listFiles returns null on an I/O error, which would end in a NullPointerException.
		File[] files = dir.listFiles();
		
		// Primeiro carregar todos os sharedValue.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String filename = file.getName();

			if (file.isFile() && filename.endsWith(StringTable.decode(253705))) {
				byte[] contents = readFile(file);

				try {
					CRLSharedValue sharedValue = new CRLSharedValue(contents, minimumMemory);
					CRLSharedValue currentSharedValue = (CRLSharedValue)sharedValues.get(sharedValue.getId());
					
					if (currentSharedValue != null) {
						// Duplicate ids are merged, so the newest CRL by thisUpdate wins whatever
						// the file order.
						currentSharedValue.merge(sharedValue);
					} else {
						sharedValues.put(sharedValue.getId(), sharedValue);
					}
				} catch (Exception e) {
				}
			}
		}

		// Agora pegar aqueles que sao ponteiros (que usam a shared carregada, se houver).
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String filename = file.getName();

			if (file.isFile() && filename.endsWith(StringTable.decode(253700))) {
				byte[] contents = readFile(file);
				
				try {
					CRLPointInfo crlPointInfo = new CRLPointInfo(contents, this);
					// The key comes from the filename, not from the identifier stored inside the
					// file.
					crlPointInfos.put(stripSuffix(file.getName(), StringTable.decode(253700)), crlPointInfo);
				} catch (Exception e) {
				}
			}
		}
	}

	private byte[] readFile(File file) throws FileNotFoundException, IOException {
		FileInputStream fis = new FileInputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[1024];
		// available() is only a size hint; the loop below reads until end of stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(fis.available());

		while ((bytesRead = fis.read(buffer)) > 0) {
			baos.write(buffer, 0, bytesRead);
		}
		
		byte[] contents = baos.toByteArray();
		// The stream is already exhausted, so this read does not change contents.
		fis.read(contents);
		fis.close();

		return contents;
	}
	
	private String stripSuffix(String filename, String suffix) {
		return filename.substring(0, filename.length() - suffix.length()); 
	}
	
	private void registerProvider() {
		if (Security.getProvider(StringTable.decode(-28461)) == null) {
			Security.addProvider(new J128());
		}
	}

	/**
	 * Recarrega o repositório após algum processo "externo" ter modificado
	 * ou criado algum arquivo.
	 */
	@Override
	public synchronized void reload() throws CRLRepositoryException {
		try {
			loadFiles();
		} catch (Exception e) {
			throw new CRLRepositoryException(e);
		}
	}

	/**
	 * Retorna os identificadores dos objetos existentes no repositório. 
	 * @return identificadores.
	 */
	@Override
	public synchronized String[] identifiers() {
		return (String[]) crlPointInfos.keySet().toArray(new String[0]);
	}

	/**
	 * Retorna a quantidade de CRLs mantidas no cache (objetos em memória)
	 * @return quantidade
	 */
	@Override
	public synchronized int size() {
		return crlPointInfos.size();
	}

	/**
	 * Apaga do armazenamento o objeto CRL e, se nenhum outro objeto o usar, o CRLSharedValue associado.
	 * @param crlPointInfo CRLPointInfo 
	 */
	@Override
	public synchronized void deleteCRL(CRLPointInfo crlPointInfo) {
		String identifier = crlPointInfo.getCrlIdentifier();
		crlPointInfos.remove(identifier);

		String filename = directory + File.separator + identifier + StringTable.decode(253700);
		File file = new File(filename);

		if (file.exists()) {
			file.delete();
		}

		if (crlPointInfo.getSharedValue() != null) {
			boolean removeSharedValue = true;
			
			// The shared value is removed only when no remaining point refers to an equal one,
			// compared by id ignoring case.
			Iterator iter = crlPointInfos.values().iterator();
			
			while (iter.hasNext()) {
				if (crlPointInfo.getSharedValue().equals(((CRLPointInfo)iter.next()).getSharedValue())) {
					removeSharedValue = false;
					break;
				}
			}
			
			if (removeSharedValue) {
				sharedValues.remove(crlPointInfo.getSharedValue().getId());

				String sharedFilename = directory + File.separator + crlPointInfo.getSharedValue().getId() + StringTable.decode(253705);
				File sharedFile = new File(sharedFilename);
				if (sharedFile.exists()) {
					sharedFile.delete();
				}
			}
		}
	}

	/**
	 * Devolve a lista de identificadores das CRLs de um certificado.
	 * @param cert X509CertificateImpl para obter todos os points info.
	 * @return identificadores das CRLs, ou um array vazio em caso de erro. 
	 */
	@Override
	public synchronized String[] getIdentifiers(X509CertificateImpl cert) {
		try {
			// createPointInfos returns null when there are no distribution points; the
			// NullPointerException is caught and an empty array is returned.
			CRLPointInfo[] crlPointInfos = this.createPointInfos(cert);
			
			String[] identifiers = new String[crlPointInfos.length]; 
			
			for (int i = 0; i < identifiers.length; ++i) {
				identifiers[i] = crlPointInfos[i].getCrlIdentifier();
			}
			
			return identifiers;
		} catch (Exception e) {
			return new String[0];
		}
	}

	private CRLPointInfo[] createPointInfos(X509CertificateImpl cert) throws NoSuchAlgorithmException, URISyntaxException, MalformedURLException, UnsupportedEncodingException {
		// Extrai do certificado o ponto de obtenção da(s) crl(s).
		if (!cert.getExtensions().hasExtension(X509CRLDistributionPointsExtension.OID)) {
			return null;
		}

		X509CRLDistributionPointsExtension crldp = (X509CRLDistributionPointsExtension) cert.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);
		X509DistributionPoint[] distPoints = crldp.getDistributionPoints();
		
		if ( distPoints != null && distPoints.length != 0) {
			CRLPointInfo[] crlPointInfos = new CRLPointInfo[distPoints.length];
			
			for (int i = 0; i < distPoints.length; i++) {
				X509GeneralName[] name = distPoints[i].getFullName().getNames();
				CRLPointInfo crlPointInfo = new CRLPointInfo();
				// The certificate issuer is recorded as the CA name of each point.
				crlPointInfo.setPointNames(name, cert.getIssuer());
				crlPointInfos[i] = crlPointInfo;
			}
			
			return crlPointInfos;
		}
		
		return null;
	}

	/**
	 * Obtem o CRLSharedValue.
	 * @param id Id do CRLSharedValue.
	 * @return CRLSharedValue
	 */
	@Override
	public synchronized CRLSharedValue getCRLSharedValue(String id) {
		return (CRLSharedValue) sharedValues.get(id);
	}

	/**
	 * Calcula um código hash para a classe, que é calculado pelo parâmetro path
	 * passado no construtor.
	 */
	@Override
	public int hashCode() {
		// Equality and hash use only the directory string, so the same folder given as different
		// paths counts as different repositories.
		return directory.hashCode();
	}
    
	/**
	 * Compara 2 objetos.
	 * @return {@link boolean}
	 * <ul>
	 * <li>true - se ambos forem mesma classe e tenham mesmo directory.</li>
	 * <li>false - caso contrário.</li>
	 * </ul>
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof FileCRLRepository)) {
			return false;
		}

		return directory.equals(((FileCRLRepository) obj).directory);
	}
}
