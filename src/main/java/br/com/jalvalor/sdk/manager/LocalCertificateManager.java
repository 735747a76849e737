/*
 * Collects certificates into an InMemoryCertificateManager created with null content, taking them
 * either from an array or from a PKCS#7 signed or signed-and-enveloped message, and files each one
 * under an alias made of the issuer common name, a fixed separator and the serial number. Every
 * CertificateManager operation except load is forwarded to that inner manager, so all state lives
 * there. Loading happens in the constructors; load itself does nothing, so a manager built without
 * certificates stays unloaded.
 */
package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Iterator;

/**
 * Certificate Manager per message.
 */
public class LocalCertificateManager extends CertificateManager
{
	/**
	 * Holds every entry of this manager. Both constructors create it with null stream content, and
	 * every other method reads or writes through it.
	 */
	private InMemoryCertificateManager inMemory;

	/**
	 * Constructor created from in memory CertificateManager.
	 * 
	 * @param certificates
	 *            An array of certificates.
	 * 
	 * @throws CertificateManagerException
	 *             Exception in Certificate manager.
	 */
	public LocalCertificateManager(X509Certificate[] certificates)
			throws CertificateManagerException, PKCS7MessageException
	{
		// constructor of in-memory managment.
		this.inMemory = new InMemoryCertificateManager(null);

		// With a null array the inner manager is never loaded, so isLoaded returns false and
		// getCertificatePath returns null. The password string passed to load has no effect,
		// because InMemoryCertificateManager.load always substitutes its own password3.
		if (certificates != null)
		{
			// default in memory password.
			this.inMemory.load(StringTable.lookup(133465).toCharArray());

			// Each element is cast to X509CertificateImpl, so any other X509Certificate
			// implementation throws ClassCastException. Two certificates that share an issuer
			// common name and a serial number produce the same alias, and the later one is set
			// under that alias.
			for (int x = 0; x < certificates.length; x++)
			{
				// treat certificate.
				X509CertificateImpl certificate = (X509CertificateImpl) certificates[x];
				
				// alias built from issuer common name and serial number.
				String alias = certificate.getIssuer().getFirst(
						X509Principal.COMMON_NAME)
						+ StringTable.lookup(236125)
						+ certificate.getSerialNumber().toString();

				// define locally and store in memory.
				this.inMemory.setCertificateEntry(alias, certificate);
			}
		}
	}

	/**
	 * Construtor do gerenciador baseado em mensagem.
	 * 
	 * @param message
	 *            A mensagem a partir da qual este gerenciador deve existir.
	 */
	public LocalCertificateManager(PKCS7Message message)
			throws CertificateManagerException, PKCS7MessageException
	{
		// constructor of in-memory managment.
		this.inMemory = new InMemoryCertificateManager(null);

		// Stays null if the message holds no certificate set; in that case the inner manager is
		// left unloaded, as in the null-array case.
		CertificateSet certificateSet = null;

		// Only these two message types expose certificates here.
		if (message instanceof PKCS7SignedMessage)
		{
			certificateSet = ((PKCS7SignedMessage) message).getCertificates();
		}
		else if (message instanceof PKCS7SignedAndEnvelopedMessage)
		{
			certificateSet = ((PKCS7SignedAndEnvelopedMessage) message)
					.getCertificates();
		}
		else
		{
			// Any other message type is rejected, and the message text includes its class name.
			throw new PKCS7MessageException(StringTable.lookup(236217)
					+ message.getClass().getName()
					+ StringTable.lookup(236247));
		}

		// As in the array constructor, the inner manager is loaded only when there are entries.
		if (certificateSet != null)
		{
			// default in memory password.
			this.inMemory.load(StringTable.lookup(133465).toCharArray());

			// get iterator for certificates and treat it.
			Iterator iterator = certificateSet.iterator();
		
			// Builds aliases exactly as the array constructor does, so the same certificate gets
			// the same alias whichever constructor is used.
			while (iterator.hasNext())
			{
				// treat the certificate.
				X509CertificateImpl certificate = (X509CertificateImpl) iterator.next();

				// alias built from issuer common name and serial number.
				String alias = certificate.getIssuer().getFirst(
						X509Principal.COMMON_NAME)
						+ StringTable.lookup(236125)
						+ certificate.getSerialNumber().toString();

				// define locally.
				this.inMemory.setCertificateEntry(alias, certificate);
			}
		}
	}

	/**
	 * True only when a constructor found certificates and loaded the inner manager.
	 */
	public boolean isLoaded()
	{
		return this.inMemory.isLoaded();
	}

	/**
	 * Calling this does not load an empty manager; isLoaded keeps returning whatever the
	 * constructor left.
	 */
	public void load(char[] password) throws CertificateManagerException
	{
		// nothing to do; the content is defined by the constructor.
		return;
	}

	/**
	 * Delegates to the inner manager's reload rather than repeating construction, so the
	 * certificates added by the constructor are not read again from the array or message.
	 */
	public void reload() throws CertificateManagerException
	{
		this.inMemory.reload();
	}

	public String[] domains() throws CertificateManagerException
	{
		return this.inMemory.domains();
	}

	public String[] aliases(String domain) throws CertificateManagerException
	{
		return this.inMemory.aliases(domain);
	}

	public boolean containsDomain(String domain)
			throws CertificateManagerException
	{
		return this.inMemory.containsDomain(domain);
	}

	public boolean containsAlias(String domain, String alias)
			throws CertificateManagerException
	{
		return this.inMemory.containsAlias(domain, alias);
	}

	public void deleteEntry(String domain, String alias)
			throws CertificateManagerException
	{
		this.inMemory.deleteEntry(domain, alias);
	}

	public X509CertificateImpl getCertificate(String domain, String alias)
			throws CertificateManagerException
	{
		return this.inMemory.getCertificate(domain, alias);
	}

	public X509CertificateImpl[] getCertificates(String domain)
			throws CertificateManagerException
	{
		return this.inMemory.getCertificates(domain);
	}

	public String getCertificateAlias(X509CertificateImpl cert)
			throws CertificateManagerException
	{
		return this.inMemory.getCertificateAlias(cert);
	}

	public String getCertificateDomain(X509CertificateImpl cert)
			throws CertificateManagerException
	{
		return this.inMemory.getCertificateDomain(cert);
	}

	public X509CertificateImpl[] getCertificateChain(String domain,
			String alias) throws CertificateManagerException
	{
		return this.inMemory.getCertificateChain(domain, alias);
	}

	public Key getKey(String domain, String alias, char[] password)
			throws CertificateManagerException
	{
		return this.inMemory.getKey(domain, alias, password);
	}

	public boolean isCertificateEntry(String domain, String alias)
			throws CertificateManagerException
	{
		return this.inMemory.isCertificateEntry(domain, alias);
	}

	public boolean isKeyEntry(String domain, String alias)
			throws CertificateManagerException
	{
		return this.inMemory.isKeyEntry(domain, alias);
	}

	public void setCertificateEntry(String domain, String alias,
			X509CertificateImpl cert) throws CertificateManagerException
	{
		this.inMemory.setCertificateEntry(domain, alias, cert);
	}

	public void setKeyEntry(String domain, String alias, byte[] encodedKey,
			X509CertificateImpl[] chain) throws CertificateManagerException
	{
		this.inMemory.setKeyEntry(domain, alias, encodedKey, chain);
	}

	public void setKeyEntry(String domain, String alias, Key key,
			char[] password, X509CertificateImpl[] chain)
			throws CertificateManagerException
	{
		this.inMemory.setKeyEntry(domain, alias, key, password, chain);
	}

	public int size() throws CertificateManagerException
	{
		return this.inMemory.size();
	}

	public int size(String domain) throws CertificateManagerException
	{
		return this.inMemory.size(domain);
	}

	/**
	 * The caller's password is forwarded, but InMemoryCertificateManager.store replaces it with
	 * password3 before storing.
	 */
	public void store(char[] password) throws CertificateManagerException
	{
		this.inMemory.store(password);
	}

	public void store() throws CertificateManagerException
	{
		this.inMemory.store();
	}

	/**
	 * This overload names no domain; the inner manager decides which domain receives the entry,
	 * and the constructors rely on that choice for every certificate they add.
	 */
	public void setCertificateEntry(String alias, X509CertificateImpl cert)
			throws CertificateManagerException
	{
		this.inMemory.setCertificateEntry(alias, cert);
	}

	public void setKeyEntry(String alias, byte[] encodedKey,
			X509CertificateImpl[] chain) throws CertificateManagerException
	{
		this.inMemory.setKeyEntry(alias, encodedKey, chain);
	}

	public void setKeyEntry(String alias, Key key, char[] password,
			X509CertificateImpl[] chain) throws CertificateManagerException
	{
		this.inMemory.setKeyEntry(alias, key, password, chain);
	}
}
