/*
 * Keeps certificates and keys in a Java KeyStore under composite aliases of the form domain +
 * "_SP_" + alias, so one flat store holds several named groups. A manager is built either from a
 * file name, which also sets up a file-backed certificate stream, or from an existing KeyStore.
 * load() must run before entries are read, and store() writes them back through the stream's
 * output stream. Lookups split aliases at the first "_SP_" to recover domain and name, and store
 * exceptions raised inside the try blocks are rethrown as CertificateManagerException. The setters
 * without a domain pick one themselves: certificates by their CA and self-signed status, and key
 * entries always into the personal domain.
 */
package br.com.jalvalor.sdk.manager;

import br.com.selranix.provider.ProviderNames;
import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.manager.stream.FileCertificateStream;
import br.com.jalvalor.sdk.manager.stream.ICertificateStream;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.Principal;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

/**
 * Equality and hash codes rest only on the key store file name, compared ignoring case.
 */
public class JKSCertificateManager extends CertificateManager {

	//------------------------------------------------------------------------
	// Properties
	//------------------------------------------------------------------------
	protected KeyStore keyStore;
	/**
	 * Source of the bytes load() reads and target of store(). Only the file-name constructor sets
	 * it, so it stays null after the KeyStore constructor unless a subclass supplies a stream
	 * through getCertStream().
	 */
	protected ICertificateStream certStream;
	
	/**
	 * Null when the manager is built from a KeyStore; then hashCode() returns 0 and equals()
	 * matches only the same instance.
	 */
	private String keyStoreFileName;
	/**
	 * Remembered by load() so that reload() and the no-argument store() reuse it; it is null until
	 * load() runs.
	 */
	private char[] password;
	/**
	 * Set true only after keyStore.load() returns without error.
	 */
	private boolean loaded = false;
	
	//------------------------------------------------------------------------
	// Public Constructor
	//------------------------------------------------------------------------
	public JKSCertificateManager(String keyStoreFileName)
	throws CertificateManagerException {
		this.keyStoreFileName = keyStoreFileName;
		this.certStream = new FileCertificateStream(keyStoreFileName);
		try {
			// Registers the J128 provider first if no provider is registered under the default
			// provider name.
			checkProvider();
			if (keyStore == null) {
				keyStore = KeyStore.getInstance("JKS");
			}
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public JKSCertificateManager(KeyStore keyStore)
	throws CertificateManagerException {
		try {
			checkProvider();
			this.keyStore = keyStore;
			if (this.keyStore == null) {
				// Only when the caller passes null is a new empty JKS instance created, here from
				// the default provider name.
				this.keyStore = KeyStore.getInstance("JKS", ProviderNames.DEFAULT.getDescricao());
			}
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	//------------------------------------------------------------------------
	// Protected Methods
	//------------------------------------------------------------------------

	protected ICertificateStream getCertStream() {
		// load() reads the stream through this method, so a subclass overriding it can supply a
		// stream when the KeyStore constructor left certStream null.
		return certStream;
	}
	
	//------------------------------------------------------------------------
	// Public Methods
	//------------------------------------------------------------------------
	
	public void reload() throws CertificateManagerException {
		// Re-reads the stream with the password from the last load(); before any load() it passes
		// null.
		load(password);
	}
	
	public void load(char[] password) throws CertificateManagerException {
		try {
			this.password = password;
			
			// The stream is fetched through the overridable getter and kept in the field, so
			// store() later writes to the same stream.
			certStream = getCertStream();
			if (certStream.getInputStream() != null) {
				keyStore.load(certStream.getInputStream(), password);
			} else {
				// With no input stream, KeyStore.load(null, ...) starts an empty store, which
				// store() can then write out.
				keyStore.load(null, password);
			}
			loaded = true;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}

	public String[] domains() throws CertificateManagerException {
		try {
			// Each alias adds its part before the first "_SP_"; the map keeps one copy per domain,
			// and its key set returns them in no set order.
			Enumeration aliases = keyStore.aliases();

			HashMap domains = new HashMap();
			while(aliases.hasMoreElements()) {
				String domain = getDomain((String)aliases.nextElement());
				if (domains.get(domain) == null) {
					domains.put(domain, domain);
				}
			}
			
			Set domainsSet = domains.keySet();
			
			String[] domStrs = new String[domainsSet.size()];
			domainsSet.toArray(domStrs);
			return domStrs;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	private String getDomain(String label) {
		// The domain ends at the first "_SP_", so an alias part may itself contain "_SP_"; a
		// domain name containing it could not be found again. The key store may hand aliases back
		// in lower case (the JDK's JKS does), so the separator is found ignoring case.
		int pos = label.toUpperCase().indexOf("_SP_");
		return label.substring(0, pos);
	}
	
	private String getAlias(String alias) {
		// Returns the text after the first "_SP_", so "personal_SP_john" gives "john", and an
		// empty string when the separator is absent.
		int pos = alias.toUpperCase().indexOf("_SP_");
		return pos > -1
			? alias.substring(pos + 4)
			: ""; 
	}
	
	public String[] aliases(String domain)
	throws CertificateManagerException {
		try {
			Enumeration aliases = keyStore.aliases();
			
			ArrayList list = new ArrayList();
			while(aliases.hasMoreElements()) {
				String alias = (String)aliases.nextElement();
				// Null aliases are skipped.
				if (alias != null) {
					String domainAux = getDomain(alias);
					// The domain is compared ignoring case, as the key store may lower-case aliases.
					if (domainAux.equalsIgnoreCase(domain)) {
						// Only the part after the separator is returned, in the case the store
						// holds it; callers rebuild the full alias from the domain and this part.
						list.add(getAlias(alias));
					}
				}
			}
			String[] aliasStrs = new String[list.size()];
			list.toArray(aliasStrs);
			return aliasStrs;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public boolean containsDomain(String domain)
	throws CertificateManagerException {
		String[] aliases = aliases(domain);
		// A domain exists only while at least one alias carries it, so deleting its last entry
		// makes it vanish.
		if (aliases != null && aliases.length > 0) {
			return true;
		}
		return false;
	}
	
	public boolean containsAlias(String domain, String alias)
	throws CertificateManagerException {
		try {
			// Every per-entry method forms the store alias the same way, so ("personal", "john")
			// maps to "personal_SP_john".
			return keyStore.containsAlias(domain + "_SP_" + alias);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}

	public void deleteEntry(String domain, String alias)
	throws CertificateManagerException {
		try {
			keyStore.deleteEntry(domain + "_SP_" + alias);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public X509CertificateImpl getCertificate(String domain, String alias)
	throws CertificateManagerException {
		try {
			// A missing entry gives null; a found one is re-parsed from its encoded bytes into the
			// library's X509 type.
			Certificate cert = keyStore.getCertificate(domain + "_SP_" + alias);
			if (cert == null) return null;
			return new X509CertificateImpl(cert.getEncoded());
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public X509CertificateImpl getCertificate(String domain,
			Principal issuer, BigInteger serial)
	throws CertificateManagerException {
		try {
			// Scans the domain's entries in the order aliases() lists them, re-parsing each
			// certificate, and returns the first whose issuer and serial both match, or null if
			// none does.
			String[] aliases = aliases(domain);
			for (int i=0; i<aliases.length; i++) {
				byte[] b = keyStore.getCertificate(domain + "_SP_" + aliases[i]).getEncoded();
				X509CertificateImpl cert = new X509CertificateImpl(b);
				
				if (cert.getIssuer().equals(issuer) && cert.getSerialNumber().equals(serial)) {
					return cert;
				}
			}
			return null;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public X509CertificateImpl[] getCertificates(String domain)
	throws CertificateManagerException {
		try {
			String[] aliases = aliases(domain);
			ArrayList list = new ArrayList();
			for (int i=0; i<aliases.length; i++) {
				// One certificate is added per alias, in the order aliases() lists them.
				X509CertificateImpl cert = new X509CertificateImpl(
						keyStore.getCertificate(domain + "_SP_" + aliases[i]).getEncoded());
				list.add(cert);
			}
			X509CertificateImpl[] certs = new X509CertificateImpl[list.size()];
			list.toArray(certs);
			return certs;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public String getCertificateAlias(X509CertificateImpl cert)
	throws CertificateManagerException {
		try {
			// The store reports the first alias holding a certificate equal to cert; only the name
			// part after the separator is kept.
			return getAlias(keyStore.getCertificateAlias(cert));
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public String getCertificateDomain(X509CertificateImpl cert)
	throws CertificateManagerException {
		try {
			// Same lookup as getCertificateAlias, keeping the domain part instead.
			return getDomain(keyStore.getCertificateAlias(cert));
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public X509CertificateImpl[] getCertificateChain(String domain, String alias)
	throws CertificateManagerException {
		try {
			// Each chain certificate is re-parsed into the library's X509 type, keeping the
			// store's order.
			Certificate[] certs = keyStore.getCertificateChain(domain + "_SP_" + alias);
			X509CertificateImpl[] x509Certs = new X509CertificateImpl[certs.length];
			for (int i=0; i<certs.length; i++) {
				x509Certs[i] = new X509CertificateImpl(certs[i].getEncoded());
			}
			return x509Certs;
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public Key getKey(String domain, String alias, char[] password)
	throws CertificateManagerException {
		try {
			// This password protects the entry's key and is separate from the store password given
			// to load().
			return keyStore.getKey(domain + "_SP_" + alias, password);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public boolean isCertificateEntry(String domain, String alias)
	throws CertificateManagerException {
		try {
			return keyStore.isCertificateEntry(domain + "_SP_" + alias);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public boolean isKeyEntry(String domain, String alias)
	throws CertificateManagerException {
		try {
			return keyStore.isKeyEntry(domain + "_SP_" + alias);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public void setCertificateEntry(String domain, String alias,
			X509CertificateImpl cert)
	throws CertificateManagerException {
		try {
			keyStore.setCertificateEntry(domain + "_SP_" + alias, cert);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public void setKeyEntry(String domain, String alias, byte[] key,
			X509CertificateImpl[] chain)
	throws CertificateManagerException {
		try {
			// Following the KeyStore API, this overload takes the key already in protected form,
			// so no password is passed.
			keyStore.setKeyEntry(domain + "_SP_" + alias, key, chain);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public void setKeyEntry(String domain, String alias, Key key, char[] password,
			X509CertificateImpl[] chain)
	throws CertificateManagerException {
		try {
			keyStore.setKeyEntry(domain + "_SP_" + alias, key, password, chain);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public int size()
	throws CertificateManagerException {
		try {
			// Counts entries across all domains, unlike size(String), which counts one domain.
			return keyStore.size();
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public int size(String domain)
	throws CertificateManagerException {
		String[] aliases = aliases(domain);
		if (aliases != null)
			return aliases.length;
		else
			return 0;
	}
	
	public void store(char[] password) throws CertificateManagerException {
		try {
			// Writes to the current certStream's output stream with the password given here, which
			// need not match the one used by load().
			keyStore.store(certStream.getOutputStream(), password);
		} catch (Exception ex) {
			throw new CertificateManagerException(ex.getMessage(), ex);
		}
	}
	
	public void store() throws CertificateManagerException {
		// Uses the password remembered by the last load().
		store(password);
	}

	public void setCertificateEntry(String alias,
			X509CertificateImpl cert)
	throws CertificateManagerException {
		// A CA certificate whose issuer equals its subject goes to ROOT_CA_DOMAIN, any other CA
		// certificate to INTERMEDIATE_CA_DOMAIN, and every non-CA certificate to
		// OTHER_PEOPLE_DOMAIN.
		if (isCA(cert)) {
			if (isSelfSigned(cert)) {
				setCertificateEntry(ROOT_CA_DOMAIN, alias, cert);
			} else {
				setCertificateEntry(INTERMEDIATE_CA_DOMAIN, alias, cert);
			}
		} else {
			setCertificateEntry(OTHER_PEOPLE_DOMAIN, alias, cert);
		}
	}
	
	public void setKeyEntry(String alias, byte[] key,
			X509CertificateImpl[] chain)
	throws CertificateManagerException {
		// Key entries given without a domain always go to PERSONAL_DOMAIN.
		setKeyEntry(PERSONAL_DOMAIN, alias, key, chain);
	}
	
	public void setKeyEntry(String alias, Key key, char[] password,
			X509CertificateImpl[] chain)
	throws CertificateManagerException {
		setKeyEntry(PERSONAL_DOMAIN, alias, key, password, chain);
	}
	
	private boolean isCA(X509CertificateImpl cert) {
		X509Extensions extns = cert.getExtensions();
		// A certificate without a basic constraints extension counts as not a CA.
		if (extns.hasExtension(X509BasicConstraintsExtension.OID)) {
			X509BasicConstraintsExtension basic = (X509BasicConstraintsExtension)
				extns.getExtension(X509BasicConstraintsExtension.OID);
			return basic.isCa();
		} else {
			return false;
		}
	}
	
	private boolean isSelfSigned(X509CertificateImpl cert) {
		// Self-signed is judged by the issuer name equalling the subject name; no signature is
		// checked.
		return cert.getIssuer().equals(cert.getSubject());
	}
	
	/**
	 * Se nao possuir o provider J128 ou o Selranix ele vai automaticamente adicionar
	 * 
	 */
	private void checkProvider() {
		// A provider is added only when none is registered under the default name, so building
		// several managers does not register it twice.
		if (Security.getProvider(ProviderNames.DEFAULT.getDescricao()) == null) {
			if (ProviderNames.DEFAULT.getDescricao().equals("J128"))
				Security.addProvider(new J128());
			else
				Security.addProvider(new J128());
		}		
	}
	
	//------------------------------------------------------------------------
	// Properties
	//------------------------------------------------------------------------
	public boolean isLoaded() {
		// Stays false if load() threw.
		return loaded;
	}
	
	/**
	 * Returns the field itself, so entries changed through it appear in this manager without the
	 * domain naming being applied.
	 */
	public KeyStore getKeyStore() {
		return keyStore;
	}
	
	//------------------------------------------------------------------------
	// Auxiliary Methods
	//------------------------------------------------------------------------

	/**
	 * Generates a hash code value from the key store file name.
	 *
	 * @return a hash code value for this intance.
	 */
	public int hashCode() {
		if (keyStoreFileName != null) {
			int hashcode1 = 0;
		   
		    for (int i=0; i<keyStoreFileName.length(); i++) {
		    	// (h << 5) - h is h * 31, summed over the characters folded to lower case, so names
		    	// equal ignoring case hash alike: for "AB" it gives 97*31 + 98 = 3105.
		    	hashcode1 = ((hashcode1 << 5) - hashcode1) + Character.toLowerCase(Character.toUpperCase(keyStoreFileName.charAt(i)));
		    }
			return hashcode1;
		} else {
			return 0;
		}
	}

	public static int calculateHashCode(String dir) {
		if (dir != null) {
			int hashcode1 = 0;
		   
		    for (int i=0; i<dir.length(); i++) {
		    	// Same case fold and h*31 sum as hashCode(), so calculateHashCode(name) equals the
		    	// hash of a manager built from name; sums beyond int range wrap around.
		    	hashcode1 = ((hashcode1 << 5) - hashcode1) + Character.toLowerCase(Character.toUpperCase(dir.charAt(i)));
		    }
			return hashcode1;
		} else {
			return 0;
		}
	}

	/**
	 * Compares two FileCertificateManager.
	 *
	 * @param obj  holds the object to be compared to
	 * <code>this</code> object.
	 *
	 * @return <code>true</code> if the <code>Object</code> is the same as this.
	 * <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
	    if(!(obj instanceof JKSCertificateManager)) return false;
	    JKSCertificateManager rhs = (JKSCertificateManager) obj;

	    // File names are compared without regard to case, as hashCode() folds case.
	    if(this.keyStoreFileName != null && this.keyStoreFileName.equalsIgnoreCase(rhs.keyStoreFileName))
	    	return true;

	    // A manager with a null file name reaches here for any other object, so it equals only
	    // itself.
	    return false;
	}
	
}
