package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.manager.stream.ICertificateStream;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

/**
 * Certificate manager for MS crypto api store; this manager cannot save the
 * store, it is read-only.
 */
public class MSCAPICertificateManager extends PKCS12CertificateManager
{
	/**
	 * Set only after the working key store loads; stays false if that fails.
	 */
	protected boolean loaded = false;

	/**
	 * Create a manager of MS crypto api store.
	 * 
	 * @throws CertificateManagerException
	 *             Exception at the manager.
	 * @throws KeyStoreException
	 *             Exception at the keystore.
	 * @throws NoSuchProviderException
	 *             If the provider is not found.
	 */
	public MSCAPICertificateManager() throws CertificateManagerException,
			KeyStoreException, NoSuchProviderException
	{
		// The working store is the same type as DirectoryCertificateManager uses; the system store
		// is opened separately in load.
		super(KeyStore.getInstance(StringTable.lookup(-23528), StringTable.lookup(-28461)));
	}

	protected ICertificateStream getCertStream()
	{
		return null;
	}

	public void load(char[] password) throws CertificateManagerException
	{
		try
		{
			// The working store starts empty; the password argument is never used.
			keyStore.load(null, null);
			loaded = true;
		}
		catch (Exception ex)
		{
			throw new CertificateManagerException(ex.getMessage(), ex);
		}

		// read certificates and set trusted certs.
		KeyStore readStore = null;
		Enumeration aliases;
		
		try
		{
			// A second store is opened without a password just to read the certificates from.
			readStore = KeyStore.getInstance(
					StringTable.lookup(237045),
					StringTable.lookup(137892));
			// carrega sem senha.
			readStore.load(null, null);
			// enumera todos os certificados.
			aliases = readStore.aliases();
		}
		catch (KeyStoreException e)
		{
			throw new CertificateManagerException(e);
		}
		catch (NoSuchProviderException e)
		{
			throw new CertificateManagerException(e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CertificateManagerException(e);
		}
		catch (CertificateException e)
		{
			throw new CertificateManagerException(e);
		}
		catch (IOException e)
		{
			throw new CertificateManagerException(e);
		}

		// Every certificate read is put in the root CA domain, whatever its real role.
		while (aliases.hasMoreElements())
		{
			// pega o alias do certificado.
			String alias = (String) aliases.nextElement();
			X509CertificateImpl root = null;
			
			try {
				// extrai o certificado.
				root = (X509CertificateImpl) readStore.getCertificate(alias);
			} catch (KeyStoreException e) {
				throw new CertificateManagerException(e);
			}
			
			// define o certificado no domínio raiz.
			if (root != null) {
				// usa o nome comum; se for nulo, usa a organização.
				String aliasCertificado = root.getSubject().getFirst(X509Principal.COMMON_NAME);

				// Falls back to the organization name; if both are null the alias is null.
				if (aliasCertificado == null) {
					aliasCertificado = root.getSubject().getFirst(X509Principal.ORGANIZATION_NAME);
				}
				// Entries with the same name overwrite each other, so only the last one read is
				// kept.
				super.setCertificateEntry(CertificateManager.ROOT_CA_DOMAIN, aliasCertificado, root);
			}
		}
	}

	/**
	 * Nothing is written; changes made after load are lost when the manager is discarded.
	 */
	public void store(char[] password) throws CertificateManagerException
	{
		// este repositório não é gravado.
	}

	public boolean isLoaded()
	{
		return loaded;
	}
}
