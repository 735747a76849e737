/*
 * Presents the CA certificates from the Mozilla NSS database, reached through JSS's CryptoManager,
 * through the CertificateManager interface. The constructor initializes CryptoManager with the
 * directory from Tools. load copies every readable CA certificate into a fresh
 * InMemoryCertificateManager, and each lookup is forwarded to that delegate, with most failures
 * wrapped in CertificateManagerException. load must run before any lookup, because the delegate is
 * created only there. The write, delete and store methods do nothing, so no change reaches the
 * database or the delegate.
 */
package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;

import java.security.Key;

import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.crypto.X509Certificate;

public class MozillaCertificateManager extends CertificateManager {

	/**
	 * JSS singleton obtained once in the constructor; load reads the CA list from it.
	 */
	private CryptoManager cryptoManager;
	/**
	 * Replaced by a new instance on every load, so reload drops whatever the previous delegate
	 * held.
	 */
	private InMemoryCertificateManager delegate;
	/**
	 * Handed to load and store by the no-argument reload and store; load ignores its password
	 * argument.
	 */
	private char[] password;
	/**
	 * Becomes true only after load has copied the certificates without an outer exception.
	 */
	private boolean loaded = false;
    
	public MozillaCertificateManager() throws CertificateManagerException {
		try {
			// initialize has to run before getInstance, which fails on an uninitialized
			// CryptoManager; either failure is rethrown as CertificateManagerException.
			CryptoManager.initialize(Tools.getMozillaDir());
			cryptoManager = CryptoManager.getInstance();
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void load(char[] password) throws CertificateManagerException {
		try {
			X509Certificate[] caCertificates = cryptoManager.getCACerts();
			// The in-memory store is opened with a fixed password from StringTable, not the
			// caller's. getKey passes the same value so the delegate accepts it.
			delegate = new InMemoryCertificateManager(null);
			delegate.load(StringTable.decode(133465).toCharArray());
			for (int i = 0; i < caCertificates.length; i++) {
				try {
					// Converts the JSS certificate into the project's X509CertificateImpl by
					// passing its DER encoding through.
					X509CertificateImpl certificate = new X509CertificateImpl(caCertificates[i].getEncoded());
					// The alias is the subject's common name, so CA certificates sharing a common
					// name are stored under the same alias.
					String alias = certificate.getSubject().getFirst(X509Principal.COMMON_NAME);
					delegate.setCertificateEntry(alias, certificate);
				} catch (Exception e) {
					// Certificados que não podem ser lidos são ignorados
				}
			}
			loaded = true;
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public String[] domains() throws CertificateManagerException {
		// Unlike the methods below, this and the next three forward without wrapping, so
		// exceptions from the delegate propagate unchanged.
		return delegate.domains();
	}

	@Override
	public String[] aliases(String domain) throws CertificateManagerException {
		return delegate.aliases(domain);
	}

	@Override
	public boolean containsDomain(String domain) throws CertificateManagerException {
		return delegate.containsDomain(domain);
	}

	@Override
	public boolean containsAlias(String domain, String alias) throws CertificateManagerException {
		return delegate.containsAlias(domain, alias);
	}

	@Override
	public void deleteEntry(String domain, String alias) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public X509CertificateImpl getCertificate(String domain, String alias) throws CertificateManagerException {
		try {
			return delegate.getCertificate(domain, alias);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public X509CertificateImpl[] getCertificates(String domain) throws CertificateManagerException {
		try {
			return delegate.getCertificates(domain);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public String getCertificateAlias(X509CertificateImpl certificate) throws CertificateManagerException {
		try {
			return delegate.getCertificateAlias(certificate);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public String getCertificateDomain(X509CertificateImpl certificate) throws CertificateManagerException {
		try {
			return delegate.getCertificateDomain(certificate);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public X509CertificateImpl[] getCertificateChain(String domain, String alias) throws CertificateManagerException {
		try {
			return delegate.getCertificateChain(domain, alias);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public Key getKey(String domain, String alias, char[] password) throws CertificateManagerException {
		try {
			// The caller's password is not used; the fixed password from load is what the delegate
			// was opened with.
			return delegate.getKey(domain, alias, StringTable.decode(133465).toCharArray());
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isCertificateEntry(String domain, String alias) throws CertificateManagerException {
		try {
			return delegate.isCertificateEntry(domain, alias);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isKeyEntry(String domain, String alias) throws CertificateManagerException {
		try {
			return delegate.isKeyEntry(domain, alias);
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void setCertificateEntry(String domain, String alias, X509CertificateImpl certificate) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public void setKeyEntry(String domain, String alias, byte[] encodedKey, X509CertificateImpl[] chain) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public void setKeyEntry(String domain, String alias, Key key, char[] password, X509CertificateImpl[] chain) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public int size() throws CertificateManagerException {
		try {
			return delegate.size();
		} catch (Exception e) {
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public int size(String domain) throws CertificateManagerException {
        // Counts the delegate's aliases for the domain; a null array counts as zero.
        String[] aliases = aliases(domain);
        if (aliases != null) {
            return aliases.length;
        }
        return 0;
	}

	@Override
	public void store(char[] password) throws CertificateManagerException {
		// Não faz nada
		return;
	}
	
	@Override
	public void store() throws CertificateManagerException {
		// store(char[]) does nothing here, so this call has no effect whatever password holds.
		store(password);
	}

	@Override
	public void setCertificateEntry(String alias, X509CertificateImpl certificate) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public void setKeyEntry(String alias, byte[] encodedKey, X509CertificateImpl[] chain) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public void setKeyEntry(String alias, Key key, char[] password, X509CertificateImpl[] chain) throws CertificateManagerException {
		// Não faz nada
		return;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reads the CA certificates again from the Mozilla database into a new delegate.
	 */
	@Override
	public void reload() throws CertificateManagerException {
		load(password);
	}

}
