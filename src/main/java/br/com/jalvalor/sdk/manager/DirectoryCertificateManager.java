package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.manager.stream.ICertificateStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;

/**
 * Gerencia certificados de um determinado diretório. Não suporta
 * entradas de chaves privadas.
 */
public class DirectoryCertificateManager extends PKCS12CertificateManager {
	/**
	 * Diretório do repositório.
	 */
	private String directory;

	/**
	 * Senha padrão usada para carregar o repositório interno.
	 */
	private char[] password2 = StringTable.lookup(236110).toCharArray();

	/**
	 * Indica que o diretório foi carregado.
	 */
	protected boolean loaded = false;

	/**
	 * Indica que houve alteração nas entradas desde o último carregamento ou gravação.
	 */
	private boolean modified;
	
	/**
	 * Cria um novo gerenciador de certificado baseado em diretório.
	 * 
	 * @param directoryPath	Diretório do repositório de certificado.
	 * 
	 * @throws CertificateManagerException Caso ocorra algum erro de acesso ao repositório.				
	 * @throws KeyStoreException	Caso o tipo de repositório não seja suportado.
	 * @throws NoSuchProviderException		Caso um provider específico não seja encontrado. 
	 */
	public DirectoryCertificateManager(String directoryPath)
			throws CertificateManagerException, KeyStoreException, NoSuchProviderException
	{
		// The entries are kept in an in-memory key store; the directory is only read on load and
		// written on store.
		super(KeyStore.getInstance(
				StringTable.lookup(-23528),
				StringTable.lookup(-28461)
		));
		
		directory = directoryPath;
		
		File file = new File(directoryPath);
		
		// A path that does not exist yet is accepted, since load creates it; only an existing
		// plain file is rejected.
		if ((file.exists()) && (!file.isDirectory())) {
			throw new IllegalArgumentException(StringTable.lookup(253654));
		}
	}

	/**
	 * No stream is used: certificates come from the directory files, not from a serialized store.
	 */
	protected ICertificateStream getCertStream() {
		return null;
	}

	public void reload() throws CertificateManagerException {
		// Reload ignores any caller password and always uses the internal one.
		load(password2);
	}

	/**
	 * The password argument is not used; the internal key store is always opened with password2.
	 */
	public synchronized void load(char[] password)
			throws CertificateManagerException {
		// apaga um arquivo obsoleto do diretório, se existir.
		File file = new File(directory + File.separator + StringTable.lookup(253529));

		if (file.exists()) {
			file.delete();
		}

		file = new File(directory + File.separator + StringTable.lookup(253494));

		// The hash file is optional; any read or decoding failure leaves the hash null instead of
		// failing the load.
		if (file.exists()) {
			byte[] data = null;
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(directory + File.separator + StringTable.lookup(253494));
				// available() sizes the buffer from the bytes readable without blocking, which for
				// a local file is normally its full length.
				data = new byte[fileInputStream.available()];
				fileInputStream.read(data);
				fileInputStream.close();
			} catch (IOException e) {
				// caso ocorra algum erro, usar como nulo.
				setLastICPBrasilPublishHash(null);
				e.printStackTrace();
			}
			// An empty file gives no hash; the previous value is then kept, not reset to null.
			if (data != null && data.length > 0) {
				try {
					setLastICPBrasilPublishHash(new String(data, StringTable.lookup(-12376)));
				} catch (UnsupportedEncodingException e) {
					// caso ocorra algum erro, usar como nulo.
					setLastICPBrasilPublishHash(null);
					e.printStackTrace();
				}
			}
		} else {
			// caso o arquivo não exista, usar como nulo.
			setLastICPBrasilPublishHash(null);
		}
		
		try {
			// Loading with a null stream starts an empty store, so every entry afterwards comes
			// from the directory scan below.
			keyStore.load(null, password2);
		} catch (Exception ex) {
			throw new CertificateManagerException(StringTable.lookup(253559) + directory + StringTable.lookup(253621) +
					ex.getMessage(), ex);
		}
		// Marked loaded before reading files so a failure in one domain leaves an empty but usable
		// manager.
		loaded = true;

		// ler os certificados existentes.
		file = new File(directory);

		// A missing repository directory is created so listFiles does not return null.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

		File[] child = file.listFiles();

		// Each subdirectory name becomes a domain; plain files at the top level are ignored.
		for (int x = 0; x < child.length; x++) {
			if (child[x].isDirectory()) {
				loadCertificates(child[x].getAbsolutePath(), child[x].getName());
			}
		}
		// Entries added during the scan went through super, so clearing the flag here makes a
		// fresh load count as unmodified.
		this.modified = false;
	}

	/**
	 * Every file in the folder is parsed as a certificate; the file name without its last
	 * extension becomes the alias.
	 */
	private void loadCertificates(String path, String domain)
			throws CertificateManagerException {
		try {
			File file = new File(path);

			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}

			File[] child = file.listFiles();

			for (int x = 0; x < child.length; x++) {
				FileInputStream in = new FileInputStream(child[x]);
				byte[] buf = new byte[in.available()];
				in.read(buf);
				in.close();

				// A file that fails to parse is logged and skipped, so one bad file does not abort
				// the domain.
				try {
					X509CertificateImpl certificate = new X509CertificateImpl(
							buf);

					// Calls super directly so loading does not set the modified flag.
					super.setCertificateEntry(domain, stripExtension(child[x]
							.getName()), certificate);
				} catch (Exception ex) {
					// Algo deu errado então pega o próximo arquivo.
					System.err.println(StringTable.lookup(253625) + child[x].getAbsolutePath());
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}

	public void store(char[] password) throws CertificateManagerException {
		// Este manager não precisa da senha.
		store();
	}

	/**
	 * Nothing is written when nothing changed since the last load or store; a store left with no
	 * certificate is written too, so its deleted entries are removed from the directory.
	 */
	public synchronized void store() throws CertificateManagerException {
		// se existe certificado ou houve alteração.
		if (hasCertificates() || this.modified) {
			if (this.modified) {
				// primeiro limpe o repositório.
				deleteDomainDirectories();

				// crie os diretórios.
				createDomainDirectories();

				try {
					// guarde o último hash de publicação da ICP-Brasil.
					if (getLastICPBrasilPublishHash() != null) {
						// The hash file is written only when a hash is set; an old file is
						// otherwise left in place.
						FileOutputStream out = new FileOutputStream(directory + File.separator + StringTable.lookup(253494));
						out.write(getLastICPBrasilPublishHash().getBytes(StringTable.lookup(-12376)));
						out.close();
					}
				
					// defina cada certificado em seu respectivo lugar.	
					writeDomains();
				} catch (Exception ex) {
					throw new CertificateManagerException(ex.getMessage(), ex);
				}
				this.modified = false;
			}
		}
	}

	/**
	 * Domain names become folder names under the repository directory.
	 */
	private synchronized void writeDomains()
		throws CertificateManagerException, CertificateEncodingException, IOException
	{
		String[] domains = super.domains();

		for (int x = 0; x < domains.length; x++) {
			writeCertificates(directory + File.separator + domains[x], domains[x]);
		}
	}

	private void writeCertificates(String path, String domain)
			throws CertificateManagerException, CertificateEncodingException,
			IOException {
		String[] aliases = super.aliases(domain);

		for (int x = 0; x < aliases.length; x++) {
			X509CertificateImpl certificate = super.getCertificate(domain,
					aliases[x]);

			String subject = aliases[x];

			// The alias is used as the file name; characters invalid in file names make the write
			// fail.
			File file = new File(path + File.separator + subject + StringTable.lookup(253524));
			int count = 1;

			// acrescenta um contador ao nome enquanto o arquivo já existir.
			while (file.exists())
			{
				// Name clashes get a numeric suffix, e.g. a second alias "ca" is written as the
				// separator plus 1, then 2, before the extension.
				file = new File(path + File.separator + subject + StringTable.lookup(512) + count++ + StringTable.lookup(253524));
			}
			
			FileOutputStream out = new FileOutputStream(file);
			out.write(certificate.getEncoded());
			out.close();
		}
	}

	/**
	 * True as soon as any domain holds at least one alias with a non-null certificate.
	 */
	private synchronized boolean hasCertificates() throws CertificateManagerException {
		String[] domains = super.domains();

		for (int x = 0; x < domains.length; x++) {
			if (domainHasCertificates(directory + File.separator + domains[x], domains[x])) {
				return true;
			}
		}
		return false;
	}

	private boolean domainHasCertificates(String path, String domain)
			throws CertificateManagerException {
		String[] aliases = super.aliases(domain);

		for (int x = 0; x < aliases.length; x++) {
			if (super.getCertificate(domain, aliases[x]) != null) {
				return true;
			}
		}
		return false;
	}

	// apaga os diretórios de domínio e os arquivos de dentro.
	private synchronized void deleteDomainDirectories() {
		File file = new File(directory);
		if (file.exists() && file.isDirectory()) {
			File[] child = file.listFiles();

			for (int x = 0; x < child.length; x++) {
				if (child[x].isDirectory()) {
					delete(child[x].getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Only files directly inside the folder are removed; a nested folder stays and then the folder
	 * delete fails.
	 */
	private void delete(String path) {
		File file = new File(path);

		// garante que o diretório exista antes de listar o conteúdo.
		if (!file.exists() || !file.isDirectory()) {
			// Creating the folder first keeps listFiles from returning null.
			file.mkdir();
		}

		File[] child = file.listFiles();

		for (int x = 0; x < child.length; x++) {
			child[x].delete();
		}
		file.delete();
	}

	private synchronized void createDomainDirectories() throws CertificateManagerException {
		String[] domains = super.domains();

		for (int x = 0; x < domains.length; x++) {
			File file = new File(directory + File.separator + domains[x]);

			if (!file.exists() || !file.isDirectory()) {
				file.mkdir();
			}
		}
	}

	// remove a última extensão do nome do arquivo.
	private String stripExtension(String path) {
		// Scans from the end, so only the last dot is removed: "a.b.cer" gives "a.b"; a name with
		// no dot is returned unchanged.
		for (int x = path.length(); x > 0; x--) {
			if (path.substring(x - 1, x).equals(StringTable.lookup(859))) {
				String ext = path.substring(x - 1);
				return path.substring(0, path.length() - ext.length());
			}
		}
		return path;
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * All key entry setters throw: this manager holds certificates only.
	 */
	public void setKeyEntry(
		String alias,
		byte[] encodedKey,
		X509CertificateImpl[] chain)
	throws CertificateManagerException
	{
		throw new CertificateManagerException(StringTable.lookup(253473));
	}

	public void setKeyEntry(
		String alias,
		Key key,
		char[] password,
		X509CertificateImpl[] chain)
	throws CertificateManagerException
	{
		throw new CertificateManagerException(StringTable.lookup(253473));
	}

	public void setKeyEntry(
		String domain,
		String alias,
		byte[] encodedKey,
		X509CertificateImpl[] chain)
	throws CertificateManagerException
	{
		throw new CertificateManagerException(StringTable.lookup(253473));
	}

	public void setKeyEntry(
		String domain,
		String alias,
		Key key,
		char[] password,
		X509CertificateImpl[] chain)
	throws CertificateManagerException
	{
		throw new CertificateManagerException(StringTable.lookup(253473));
	}

	/**
	 * The alias-only form does not set modified, so such entries are saved only if another change
	 * also happens.
	 */
	public void setCertificateEntry(String alias, X509CertificateImpl cert)
	throws CertificateManagerException
	{
		super.setCertificateEntry(alias, cert);
	}

	public void setCertificateEntry(
		String domain,
		String alias,
		X509CertificateImpl cert)
	throws CertificateManagerException
	{
		super.setCertificateEntry(domain, alias, cert);
		this.modified = true;
	}

	public void deleteEntry(String domain, String alias)
			throws CertificateManagerException {
		super.deleteEntry(domain, alias);
		// Marks the store dirty so the next store rewrites the directory without this entry.
		this.modified = true;
	}
}
