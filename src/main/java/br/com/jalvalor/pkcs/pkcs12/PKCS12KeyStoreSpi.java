package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs8.PKCS8EncryptedPrivateKeyInfo;
import br.com.jalvalor.pkcs.pkcs8.PKCS8Exception;
import br.com.jalvalor.pkcs.pkcs9.FriendlyNameAttribute;
import br.com.jalvalor.pkcs.pkcs9.LocalKeyIdAttribute;
import br.com.jalvalor.pkcs.pkcs9.PKCS9;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * PKCS #12 {@link java.security.KeyStore KeyStore} implementation, backed by a
 * {@link CertificateChainStore CertificateChainStore}.
 *
 * @see CertificateChainStore
 */
public class PKCS12KeyStoreSpi extends KeyStoreSpi {
	//--- Initializer ------------------------------------------------------
	static {
		PKCS9.register();
	}
	//--- Class log ------------------------------------------------------
	private static final Category log = Category.getInstance(PKCS12KeyStoreSpi.class);
	private CertificateChainStore chainStore = new CertificateChainStore();
	private SecureRandom random = new SecureRandom();


	//--- PKCSK12KeyStoreSpi -----------------------------------------------
	/**
	 * Creates an empty PKCS #12 key store.
	 */
	//====================================================================
	public PKCS12KeyStoreSpi() {
	}
	//====================================================================
	/**
	 * Helper for extracting a key with the right format from a {@link
	 * PKCS12KeyBag PKCS12KeyBag} key.
	 *
	 * @param bag the key bag
	 * @param password the password in case of an encrypted key bag
	 * @return a decrypted key
	 * @throws UnrecoverableKeyException if the password is wrong
	 */
	private static Key keyFromBag(PKCS12KeyBag bag, char[] password)
			throws UnrecoverableKeyException {
		// Encrypted bags need the password and report a failure as UnrecoverableKeyException; any
		// other key bag is treated as a plain bag and the password is ignored.
		if (bag instanceof PKCS12EncryptedKeyBag) {
			try {
				return ((PKCS12EncryptedKeyBag)bag).getKey(password);
			} catch (PKCS12Exception e) {
				throw new UnrecoverableKeyException(StringTable.lookup(248619) + bag);
			}
		}
		return ((PKCS12PlainKeyBag)bag).getPrivateKey();
	}
	//====================================================================
	public Key engineGetKey(String alias, char[] password)
					throws NoSuchAlgorithmException, UnrecoverableKeyException {
		if (log.isDebugEnabled())
			log.debug(StringTable.lookup(248526) + alias + StringTable.lookup(248554) +
				(password == null ? StringTable.lookup(17410) :
					StringTable.lookup(1729) + "****" + StringTable.lookup(1729)));

		PKCS12SafeBag[] bags;

		Key key = null;
		bags = chainStore.getEntries(alias);

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248566) + bags.length);

		for (int i = 0; i < bags.length; i++) {
			if (bags[i] instanceof PKCS12KeyBag) {
				key = keyFromBag((PKCS12KeyBag)bags[i], password);

				// The first key bag that decrypts to a non-null key wins; later key bags under the
				// same alias are not tried.
				if (key != null) break;
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248593) + key);

		return key;
	}
	//====================================================================
	/**
	 * Returns a formated string from a certificate chain.
	 *
	 * @param chain the certificate chain
	 * @return the pretty printed certificate chain
	 */
	private static String toString(Certificate[] chain) {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < chain.length; i++) {
			result.append(Tools.indent(chain[i].toString(), StringTable.lookup(8593)));
			result.append('\n');
		}
		return result.toString();
	}
	//====================================================================
	/**
	 * Searches in the array for the first certificate-like entry
	 *
	 * @param bags a number of basic bag entries
	 * @return the certificate or <code>null</code> if not found
	 */
	private static X509Certificate certificateFromBags(PKCS12SafeBag[] bags) {
		for (int i = 0; i < bags.length; i++) {
			if (bags[i] instanceof PKCS12X509CertBag)
				return (X509Certificate)((PKCS12X509CertBag)bags[i]).getCertificate();
		}
		return null;
	}
	//=====================================================================
	/**
	 * Returns the {@link FriendlyNameAttribute
	 * friendly name} of a bag or <code>null</code>
	 */
	private static String friendlyNameOf(PKCS12SafeBag b) {
		PKCS12AttributeSet as = b.getAttributes();
		for(int i=0; i<as.size(); i++) {
			X509Attribute a = as.get(i);
			if (a instanceof FriendlyNameAttribute)
				return ((FriendlyNameAttribute)a).getName();
		}
		return null;
	}
	//=====================================================================
	/**
	 * Returns the
	 * {@link br.com.jalvalor.pkcs.pkcs9.LocalKeyIdAttribute  local key id} of a bag
	 * or <code>null</code>
	 */
	private static byte[] localKeyIdOf(PKCS12SafeBag b) {
		PKCS12AttributeSet as = b.getAttributes();
		for(int i=0; i<as.size(); i++) {
			X509Attribute a = as.get(i);
			if (a instanceof LocalKeyIdAttribute)
				return ((LocalKeyIdAttribute)a).getId();
		}
		return null;
	}
	//=====================================================================
	public Certificate[] engineGetCertificateChain(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248328) + alias + StringTable.lookup(1729));

		List chain = new ArrayList();
		PKCS12SafeBag[] es;
		Certificate[] result;
		X509Certificate cert;
		String issuer;

		// The alias lookup runs first; only when it finds no certificate does the fallback search
		// the alias's key bags and match certificates by local key id.
		cert = (X509Certificate)engineGetCertificate(alias);

		if (cert == null) {
			if (log.isDebugEnabled())
				log.debug(StringTable.lookup(248369) + alias);

			es = chainStore.getEntries(alias);

			if (log.isDebugEnabled())
				log.debug(StringTable.lookup(248407) + es.length);

			for (int i = 0; i < es.length; i++) {
				if (es[i] instanceof PKCS12KeyBag) {
					byte[] lkid = localKeyIdOf(es[i]);

					if (log.isDebugEnabled())
						log.debug(StringTable.lookup(248440) + i + StringTable.lookup(248446) + Tools.toHexLine(lkid));
					// Key bags without a local key id cannot be linked to a certificate this way
					// and are skipped.
					if (lkid != null) {
						PKCS12SafeBag[] byKeyId = chainStore.getEntriesByLocalKeyId(lkid);

						if (log.isDebugEnabled())
							log.debug(StringTable.lookup(248440) + i + StringTable.lookup(248450) + byKeyId.length);

						cert = certificateFromBags(byKeyId);

						if (cert != null) break;
					}
				}
			}
		}
		Set ss = new HashSet();

		// Follow issuers until a self-issued or missing certificate is reached
		while (cert != null) {
			// The subject is recorded before the issuer check, so a self-issued certificate is
			// added to the chain once and then stops the loop at once.
			ss.add(cert.getSubjectDN());
			chain.add(cert);
			issuer = cert.getIssuerDN().getName();

			// The loop stops once an issuer DN was already seen as a subject, so a self-signed
			// root or an issuer cycle cannot repeat; a certificate whose issuer is absent from the
			// store ends the chain with cert set to null.
			if (ss.contains(cert.getIssuerDN())) break;
			es = chainStore.getEntriesBySubject(issuer);
			if (es.length == 0)
				cert = null;
			else
				cert = certificateFromBags(es);
		}
		// An alias with no reachable certificate yields null rather than an empty array.
		if (chain.size() == 0)
			return null;
		result = new Certificate[chain.size()];
		chain.toArray(result);

		if (log.isDebugEnabled())
			log.debug(StringTable.lookup(248488) + toString(result));
		return result;
	}
	//====================================================================
	public Certificate engineGetCertificate(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248256) + alias + StringTable.lookup(1729));

		PKCS12SafeBag[] bags = chainStore.getEntries(alias);

		// A null or empty lookup result means an unknown alias, which yields null.
		if (bags == null || bags.length == 0)
			return null;

		X509Certificate result = certificateFromBags(bags);

		if (result == null) {
			// Only the first bag's friendly name and local key id are used for the fallback
			// lookups; the other bags under the alias are not consulted.
			String fn = friendlyNameOf(bags[0]);

			if (fn != null) {
				bags = chainStore.getEntriesByFriendlyName(fn);
				result = certificateFromBags(bags);
			}
		}
		// This second fallback also runs when the friendly name search found nothing, so a bag
		// with both attributes gets two chances to reach a certificate.
		if (result == null) {
			byte[] lkid = localKeyIdOf(bags[0]);

			if (lkid != null) {
				bags = chainStore.getEntriesByLocalKeyId(lkid);
				result = certificateFromBags(bags);
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248292) + result);
		return result;
	}
	//====================================================================
	public Date engineGetCreationDate(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248189) + alias + StringTable.lookup(1729));

		// Creation dates are not kept by this store
		Date result = null;

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248220) + result);
		return result;
	}
	//====================================================================
	/**
	 * Returns the algorithm name used for encrypting private keys.
	 *
	 * @return standard name of algorithm to be used for storing key
	 */
	private String keyAlgorithm() {
		return StringTable.lookup(26715);
	}
	//====================================================================
	/**
	 * Returns the algorithm name used for encrypting the non-key entries when
	 * {@link #engineStore(OutputStream, char[]) storing}.
	 *
	 * @return standard name of algorithm to be used for storing non-keys
	 */
	private String encryptionAlgorithm() {
		return StringTable.lookup(26484);
	}
	//====================================================================
	/**
	 * Stores a private key, encrypted with the given password, together with
	 * its optional certificate chain under the given alias.
	 *
	 * @throws KeyStoreException if the key cannot be encrypted
	 */
	//====================================================================
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248037) + alias + StringTable.lookup(248070) + key +
			StringTable.lookup(248176) + "****" + StringTable.lookup(248078) + toString(chain));

		PKCS12EncryptedKeyBag bag;

		try {
			bag = new PKCS12EncryptedKeyBag((PrivateKey)key, keyAlgorithm(), password);
		} catch (PKCS12Exception e) {
			log.error(StringTable.lookup(185038), e);

			throw new KeyStoreException(StringTable.lookup(247171) + e);
		}
		addKeyEntry(bag, chain, alias);
	}

	/**
	 * Tags the key bag and the first certificate of the chain with the alias
	 * and a shared random local key id, then adds them all to the store.
	 */
	private void addKeyEntry(PKCS12KeyBag bag, Certificate[] chain, String alias) {
		byte[] lkid;
		// Ten random bytes form the local key id that links the key bag to the first chain
		// certificate, so later lookups by key id find the matching certificate.
		lkid = new byte[10];
		random.nextBytes(lkid);

		bag.getAttributes().add(new FriendlyNameAttribute(alias));
		bag.getAttributes().add(new LocalKeyIdAttribute(lkid));
		chainStore.add(bag);

		// A null chain stores only the key; the length check always holds, so an empty chain also
		// adds no certificates.
		if (chain != null && chain.length >= 0) {
			for (int i = 0; i < chain.length; i++) {
				PKCS12X509CertBag xcb = new PKCS12X509CertBag((X509Certificate)chain[i]);

				// Only the first certificate, the one for the key, carries the alias and key id;
				// the rest are stored untagged and are found through issuer lookups when the chain
				// is built.
				if (i == 0) {
					xcb.getAttributes().add(new FriendlyNameAttribute(alias));
					xcb.getAttributes().add(new LocalKeyIdAttribute(lkid));
				}
				chainStore.add(xcb);
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248150));
	}

	public void engineSetKeyEntry(String alias, byte[] encoded, Certificate[] chain)
			throws KeyStoreException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248037) + alias + StringTable.lookup(248070) + encoded +
			StringTable.lookup(248078) + toString(chain));

		PKCS8EncryptedPrivateKeyInfo encryptedKey;

		try {
			encryptedKey = new PKCS8EncryptedPrivateKeyInfo(encoded);
		} catch (PKCS8Exception e) {
			log.error(StringTable.lookup(248088), e);

			throw new KeyStoreException(StringTable.lookup(248118) + e);
		}
		// The already encrypted PKCS #8 blob is wrapped as is, so no password is needed here and
		// the key is not decrypted.
		addKeyEntry(new PKCS12EncryptedKeyBag(encryptedKey), chain, alias);
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248150));
	}
	//====================================================================
	/**
	 * Stores the certificate in a cert bag named by the alias.
	 */
	public void engineSetCertificateEntry(String alias, Certificate cert)
			throws KeyStoreException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247952) + alias + StringTable.lookup(247993) + cert);

		PKCS12X509CertBag xcb = new PKCS12X509CertBag((X509Certificate)cert);

		xcb.getAttributes().add(new FriendlyNameAttribute(alias));
		chainStore.add(xcb);

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(248003));
	}
	//======================================================================
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247892) + alias + StringTable.lookup(1729));

		chainStore.deleteEntry(alias);

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247925));
	}

	/**
	 * Derives an alias for a bag from its friendly name, its local key id or,
	 * for certificate bags, the subject name.
	 */
	private String aliasOf(int i, PKCS12SafeBag b) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247536) + i + StringTable.lookup(247559) + b);

		PKCS12AttributeSet as = b.getAttributes();
		String result = null;

		// Attribute order decides the alias: whichever of friendly name or local key id comes
		// first wins. For a certificate bag the subject name is taken on the first attribute that
		// is neither, or after the loop when no alias was found; other bags may yield null.
		for (int j = 0; j < as.size(); j++) {
			X509Attribute a = as.get(j);
			if (a instanceof FriendlyNameAttribute) {
				result = ((FriendlyNameAttribute)a).getName();
				break;
			}
			if (a instanceof LocalKeyIdAttribute) {
				// The local key id becomes a hex string, the same form the chain store uses, so
				// the alias can be looked up again.
				result = CertificateChainStore.toHex(((LocalKeyIdAttribute)a).getId());
				break;
			}
			if (b instanceof PKCS12X509CertBag) {
				result = ((X509Certificate)((PKCS12X509CertBag)b).getCertificate()).getSubjectDN().getName();
				break;
			}
		}
		if (result == null && b instanceof PKCS12X509CertBag)
			result = ((X509Certificate)((PKCS12X509CertBag)b).getCertificate()).getSubjectDN().getName();
		if (result != null)
			log.debug(StringTable.lookup(247565) + result);
		return result;
	}

	//=====================================================================
	public Enumeration engineAliases() {
		PKCS12SafeBag[] bags;
		Set result = new HashSet();
		Vector res;

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247843));

		bags = chainStore.getEntries();

		for (int i = 0; i < bags.length; i++) {
			// Aliases go through a set, so a key bag and certificate bag sharing one friendly name
			// appear once; a bag without an alias adds null to the set.
			result.add(aliasOf(i, bags[i]));
		}
		res = new Vector(result);
		Enumeration e = res.elements();
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247865) + res.size());
		return e;
	}
	//====================================================================
	public boolean engineContainsAlias(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247774) + alias + StringTable.lookup(1729));

		// An alias counts as present when any bag of any kind is stored under it.
		boolean result = chainStore.getEntries(alias).length > 0;

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247809) + result);
		return result;
	}
	//=====================================================================
	public int engineSize() {
		int result;

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247730));

		// The size is the chain store's count, which need not equal the number of distinct aliases
		// from engineAliases.
		result = chainStore.size();

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247749) + result);
		return result;
	}
	//====================================================================
	public boolean engineIsKeyEntry(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247668) + alias + StringTable.lookup(1729));

		boolean result;
		PKCS12SafeBag[] bags = chainStore.getEntries(alias);

		result = false;

		for (int i = 0; i < bags.length; i++) {
			if (bags[i] instanceof PKCS12KeyBag) {
				result = true;
				break;
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247700) + result);
		return result;
	}
	//====================================================================
	public boolean engineIsCertificateEntry(String alias) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247590) + alias + StringTable.lookup(1729));

		boolean result;
		PKCS12SafeBag[] bags = chainStore.getEntries(alias);

		// An unknown alias is not a certificate entry; one key bag among its bags is enough to
		// make it a key entry instead.
		if (bags.length == 0)
			return false;
		result = true;

		for (int i = 0; i < bags.length; i++) {
			if (bags[i] instanceof PKCS12KeyBag) {
				result = false;
				break;
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247630) + result);
		return result;
	}
	//====================================================================
	public String engineGetCertificateAlias(Certificate cert) {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247457) + cert);

		PKCS12SafeBag[] bags;
		String result = null;

		// The subject DN is used as the alias for the lookup, so a certificate is found only when
		// it is stored under that name.
		bags = chainStore.getEntries(((X509Certificate)cert).getSubjectDN().getName());

		if (bags.length == 0)
			return null;

		for (int i = 0; i < bags.length; i++) {
			if (bags[i] instanceof PKCS12X509CertBag) {
				result = aliasOf(0, bags[i]);
				break;
			}
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247497) + result);
		return result;
	}
	//====================================================================
	/**
	 * Stores the content of this key store in a stream as a MAC-protected PFX.
	 * Key bags go into one safe (plain keys are encrypted first), all other
	 * bags into a password-encrypted safe.
	 *
	 * @param stream the output stream for storing the key store data
	 * @param password the authentication password for storage-integrity
	 * @throws NoSuchAlgorithmException if a algorithm could not be applied
	 * @throws CertificateException if an certificate error occured
	 * @throws IOException if an IO error occured
	 */
	//====================================================================
	public void engineStore(OutputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247132) + stream + StringTable.lookup(247159) +
			"****" + StringTable.lookup(1729));

		PKCS12SafeContents encrypted = new PKCS12SafeContents();
		PKCS12SafeContents nonEncrypted = new PKCS12SafeContents();
		PKCS12SafeBag[] bags;

		bags = chainStore.getEntries();

		for (int i = 0; i < bags.length; i++) {
			PKCS12SafeBag b = bags[i];

			// Key bags go to the unencrypted outer safe because each key is already encrypted on
			// its own; plain key bags are encrypted first with the store password, so no clear key
			// is written.
			if (b instanceof PKCS12EncryptedKeyBag)
				encrypted.add(b);
			else {
				if (b instanceof PKCS12PlainKeyBag) {
					PrivateKey key = ((PKCS12PlainKeyBag)b).getPrivateKey();
					PKCS12EncryptedKeyBag e;

					try {
						e = new PKCS12EncryptedKeyBag(key, keyAlgorithm(), password);
					} catch (PKCS12Exception ex) {
						log.error(StringTable.lookup(-29352), ex);

						throw new IOException(StringTable.lookup(247171) + ex);
					}
					// The bag's attributes go with the key, in their order, so its alias
					// is the same after reload.
					e.setAttributes(b.getAttributes());
					log.info(StringTable.lookup(247201) + e);
					encrypted.add(e);
				} else nonEncrypted.add(b);
			}
		}
		PKCS12AuthSafe authSafe = new PKCS12AuthSafe();

		// An empty group adds no safe, so a store with only certificates or only keys writes a
		// single safe.
		if (encrypted.size() > 0) {
			authSafe.add(new PKCS12UnsafeMessage(encrypted));
		}
		if (nonEncrypted.size() > 0) {
			PKCS12EncryptedSafeMessage unsafe = new PKCS12EncryptedSafeMessage(nonEncrypted);

			unsafe.setAlgorithm(encryptionAlgorithm());

			byte[] salt = new byte[10];
			random.nextBytes(salt);
			// A fresh 10-byte random salt is drawn on every store, with 2000 iterations, so two
			// stores with the same password produce different ciphertext.
			PBEParameterSpec params = new PBEParameterSpec(salt, 2000);

			try {
				unsafe.setAlgorithmParameterSpec(params);
			} catch (PKCS7MessageException e) {
				log.error(StringTable.lookup(247217), e);

				throw new IOException(StringTable.lookup(247298) + e);
			}
			// The PBE key is the password bytes from passwordToBytes; a password using chars above
			// 255 is truncated per char here.
			unsafe.setEncryptionKey(new SecretKeySpec(passwordToBytes(password),
					keyAlgorithm()));
			authSafe.add(unsafe);
		}
		PKCS12MacAuthMessage authMessage = new PKCS12MacAuthMessage(authSafe);

		// The same password protects the MAC, the key bags and the certificate safe.
		authMessage.setPassword(password);

		PFXMessage pfx = new PFXMessage(authMessage);
		byte[] encoding;

		try {
			encoding = pfx.getEncoded();
		} catch (PKCS12Exception e) {
			log.error(StringTable.lookup(247381), e);

			throw new IOException(StringTable.lookup(247408) + e);
		}
		stream.write(encoding);
		// The caller's stream is closed after writing, so it cannot be reused.
		stream.close();

		if (log.isDebugEnabled()) log.debug(StringTable.lookup(247436));
	}
	//====================================================================
	/**
	 * Converts password chars to bytes by keeping only the low byte of each
	 * char, so non-ASCII passwords lose information.
	 *
	 * @param password for PBE algorithms
	 * @return corresponding bytes
	 */
	private static byte[] passwordToBytes(char[] password) {
		byte[] result;

		// One byte per char: "ab" gives two bytes, 0x61 0x62, with no terminating zero added.
		result = new byte[password.length];

		for (int i = 0; i < result.length; i++)
			result[i] = (byte)password[i];
		return result;
	}
	//====================================================================
	/**
	 * Loads the entries of a PFX stream, verifying its MAC when a password is
	 * given. A <code>null</code> stream leaves the store empty.
	 */
	//====================================================================
	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246590) + stream);

		byte[] enc;
		PFXMessage message;
		AuthenticatedMessage authMessage;

		// Loading always replaces the store first, so a failed load leaves it empty rather than
		// holding the old entries.
		chainStore = new CertificateChainStore();

		if (stream == null)
			return;

		enc = IOUtils.readFully(stream);
		// The stream is read fully and closed before parsing, so the caller cannot read anything
		// after the PFX.
		stream.close();

		try {
			message = new PFXMessage(enc);
		} catch (PKCS12Exception e) {
			log.warn(StringTable.lookup(246616), e);

			throw new IOException(StringTable.lookup(246643) + e);
		}
		authMessage = message.getAuthMessage();

		// A null password skips MAC checking entirely, and a non-MAC authenticated message is
		// never verified here.
		if ((password != null) &&
				(authMessage instanceof PKCS12MacAuthMessage)) {
			boolean result;
			PKCS12MacAuthMessage am = (PKCS12MacAuthMessage)authMessage;

			am.setPassword(password);

			try {
				result = am.verify();
			} catch (PKCS12Exception e) {
				// A verify exception is counted as a failed check, so it ends in the same
				// IOException as a wrong MAC.
				e.printStackTrace();
				log.warn(StringTable.lookup(246672), e);

				result = false;
			}

			if (!result)
				throw new IOException(StringTable.lookup(246696));
		}
		PKCS12AuthSafe authSafe;

		authSafe = authMessage.getAuthSafe();

		if (log.isDebugEnabled())
			log.debug(StringTable.lookup(246737) + authSafe);

		for (int i = 0; i < authSafe.size(); i++) {
			AuthenticatedContent authContent = authSafe.getAuthenticatedContent(i);

			if (authContent instanceof PKCS12EncryptedSafeMessage) {
				try {
					((PKCS12EncryptedSafeMessage)authContent).decrypt(password);
				} catch (PKCS12Exception e) {
					log.warn(
						StringTable.lookup(246747) + "****" + StringTable.lookup(246774) + authContent,
						e);

					// A safe that fails to decrypt is skipped with a warning instead of failing
					// the load, so a wrong password can silently drop certificates.
					continue;
				}
			} else {
				// Enveloped safes are skipped
				if (authContent instanceof PKCS12EnvelopedSafeMessage) {
					continue;
				}
			}
			PKCS12SafeContents contents = authContent.getSafeContents();

			if (log.isDebugEnabled())
				log.debug(StringTable.lookup(246789) + contents);
			addSafeContents(contents);
		}
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246803));
	}

	/**
	 * Adds the key and certificate bags of the safe contents to the store,
	 * descending into nested safe contents bags.
	 */
	private void addSafeContents(PKCS12SafeContents contents) {
		// Bags are added by type: encrypted keys, plain keys, then certificates, then nested
		// safes. Certificate bags that are not X.509 are ignored.
		PKCS12SafeBag[] eKeys = contents.getAll(PKCS12EncryptedKeyBag.OID);
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246823) + eKeys.length);
		for (int j = 0; j < eKeys.length; j++)
			chainStore.add((PKCS12EncryptedKeyBag)eKeys[j]);

		PKCS12SafeBag[] keys = contents.getAll(PKCS12PlainKeyBag.OID);
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246856) + keys.length);
		for (int j = 0; j < keys.length; j++)
			chainStore.add((PKCS12PlainKeyBag)keys[j]);

		PKCS12SafeBag[] certs = contents.getAll(PKCS12CertBag.OID);
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246885) + certs.length);
		for (int j = 0; j < certs.length; j++)
			if (certs[j] instanceof PKCS12X509CertBag)
				chainStore.add((PKCS12X509CertBag)certs[j]);

		PKCS12SafeBag[] cs = contents.getAll(PKCS12SafeContentsBag.OID);
		if (log.isDebugEnabled()) log.debug(StringTable.lookup(246910) + cs.length);
		// Nested safe contents are loaded by recursion, so nesting depth is limited only by the
		// stack.
		for (int j = 0; j < cs.length; j++)
			addSafeContents(((PKCS12SafeContentsBag)cs[j]).getSafeContents());
	}
}
