/*
 * Serves a platform key store through this code's own KeyStoreSpi. engineLoad creates the delegate
 * and loads it. Every other engine method except engineStore forwards to that delegate through
 * store(), which throws IllegalStateException until a load has happened. Read methods turn a
 * KeyStoreException into null, false or 0, and engineAliases turns it into an
 * IllegalStateException. Write methods let the KeyStoreException reach the caller.
 */
package br.com.jalvalor.j128.mscapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Windows only: the personal ("MY") certificate store of the current user, read through the
 * platform's SunMSCAPI "Windows-MY" key store. Private keys stay in the store; the key objects
 * returned work only with the SunMSCAPI engines.
 */
public class PersonalKeyStore extends KeyStoreSpi {
	/**
	 * Null until engineLoad, and each load replaces it with a fresh instance.
	 */
	private KeyStore store;

	/**
	 * Guard used by every forwarding method, so a call before engineLoad fails with a clear
	 * message instead of a NullPointerException.
	 */
	private KeyStore store() {
		if (store == null)
			throw new IllegalStateException("Key store not loaded");
		return store;
	}

	/**
	 * Opens the store; the stream and password are not used.
	 */
	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// A missing store type is reported as NoSuchAlgorithmException, one of the exceptions
		// engineLoad may throw.
		try {
			store = KeyStore.getInstance("Windows-MY", J128MSCAPI.platform());
		} catch (KeyStoreException e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
		// The field is already assigned before this load runs. If the load throws, later reads
		// reach an unloaded KeyStore, which throws KeyStoreException, so they fall back to null,
		// false or 0.
		store.load(null, null);
	}

	public void engineStore(OutputStream stream, char[] password) throws IOException {
		// Changes go straight to the Windows store; there is nothing to write.
	}

	public Key engineGetKey(String alias, char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return store().getKey(alias, password);
		} catch (KeyStoreException e) {
			// The getKey signature allows no KeyStoreException, so the failure is reported as
			// unrecoverable.
			throw new UnrecoverableKeyException(e.getMessage());
		}
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		try {
			return store().getCertificateChain(alias);
		} catch (KeyStoreException e) {
			// A delegate failure returns null, the same result as an absent alias, so callers
			// cannot tell the two apart.
			return null;
		}
	}

	public Certificate engineGetCertificate(String alias) {
		try {
			return store().getCertificate(alias);
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public Date engineGetCreationDate(String alias) {
		try {
			return store().getCreationDate(alias);
		} catch (KeyStoreException e) {
			return null;
		}
	}

	/**
	 * Write methods pass the delegate's KeyStoreException through unchanged.
	 */
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		store().setKeyEntry(alias, key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		store().setKeyEntry(alias, key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		store().setCertificateEntry(alias, cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		store().deleteEntry(alias);
	}

	public Enumeration engineAliases() {
		try {
			return store().aliases();
		} catch (KeyStoreException e) {
			// engineAliases declares no checked exception, so a failure can only surface
			// unchecked.
			throw new IllegalStateException(e.getMessage());
		}
	}

	public boolean engineContainsAlias(String alias) {
		try {
			return store().containsAlias(alias);
		} catch (KeyStoreException e) {
			// Reads as "no such alias" when the delegate fails.
			return false;
		}
	}

	public int engineSize() {
		try {
			return store().size();
		} catch (KeyStoreException e) {
			// A delegate failure reads as an empty store.
			return 0;
		}
	}

	public boolean engineIsKeyEntry(String alias) {
		try {
			return store().isKeyEntry(alias);
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public boolean engineIsCertificateEntry(String alias) {
		try {
			return store().isCertificateEntry(alias);
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public String engineGetCertificateAlias(Certificate cert) {
		try {
			return store().getCertificateAlias(cert);
		} catch (KeyStoreException e) {
			return null;
		}
	}
}
