/*
 * filterPKCS11 and filterPKCS12 both lock on the class and delegate to doFilter. doFilter walks
 * every alias, gathers private keys and certificate chains, pairs them through match with an RSA
 * encrypt-then-decrypt round trip, stores the pairs in the static cache and passes them to
 * checkKeyUsage. filterMSCAPI takes a separate path: it turns each key entry's chain into an
 * MSCAPICertRef with no key test and no caching, drops chains whose leaf is a CA, and ends in the
 * same checkKeyUsage step. The key store is held as a plain Object, and each access branches on
 * whether it is a KeyStoreSpi or a KeyStore. Inside doFilter, aliases made of comma-separated
 * name:value tokens are first normalized by processAlias.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.j128.RSACipherSpi;
import br.com.jalvalor.j128.mscapi.PersonalKeyStore;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.provider.MultipleItemsException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11CipherSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyStoreSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAPKCSCipherChainFactory;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.entity.MSCAPICertRef;
import br.com.jalvalor.sdk.app.util.exception.CertAndKeyFilterException;
import br.com.jalvalor.sdk.app.util.log.Logger;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Pairs certificates with private keys from a key store and narrows the result by key usage; the
 * result of the last scan is cached in static fields, with the key store it was read from.
 */
public class CertAndKeyFilter {

	/**
	 * Either a KeyStoreSpi or a KeyStore; every access tests which one it is with instanceof.
	 * match also recognizes PersonalKeyStore and PKCS11KeyStoreSpi.
	 */
	private final Object keyStore;

	/**
	 * Passed into every CertRef and MSCAPICertRef built here.
	 */
	private final String keyProvider;
	

	/**
	 * Selectors for checkKeyUsage: ALL_USE and CHALLENGE_RESPONSE_USE keep every ref,
	 * SIGNATURE_USE needs digitalSignature and a valid period, and any other value is treated as
	 * encryption.
	 */
	public static int ALL_USE = 0;
	public static int CHALLENGE_RESPONSE_USE = 1;
	public static int SIGNATURE_USE = 2;
	public static int ENCRYPT_USE = 3;

	/**
	 * With PKCS12_TYPE, doFilter also takes chains from key entries and drops repeats by issuer
	 * and serial number.
	 */
	public static int PKCS11_TYPE = 0;
	public static int PKCS12_TYPE = 1;
	
	/**
	 * Cached pairs from the last full scan; shared across instances over the same key store until
	 * filterRead is cleared.
	 */
	private static CertRef[] refs;

	/** The key store the cached pairs were read from. */
	private static Object refsKeyStore;

	/**
	 * Bypass reading the certificates and private keys from keystore if object
	 * has been already used for filtering.
	 */
	public static boolean filterRead = false;

	/**
	 * The type of ks is not checked here; a wrong type surfaces later as an exception that the
	 * filter methods wrap.
	 */
	public CertAndKeyFilter(Object ks, String keyProvider) {
		keyStore = ks;
		this.keyProvider = keyProvider;
	}

	/**
	 * Does not clear filterRead, so a second call over the same key store returns the cached
	 * pairs.
	 */
	public CertRef[] filterPKCS11(CertificateFilter filter, int keyUsage, boolean useIdLabel)
			throws CertAndKeyFilterException {
		try {
			// The lock covers doFilter because doFilter reads and writes the static cache fields.
			synchronized (CertAndKeyFilter.class) {
				CertRef[] certs = doFilter(filter, null, false, keyUsage, useIdLabel, PKCS11_TYPE);
				return certs;
			}
		} catch (Throwable e) {
			// Any Throwable, including errors and runtime exceptions, reaches the caller as
			// CertAndKeyFilterException.
			throw new CertAndKeyFilterException("Error filtering certificates", e);
		}
	}

	public CertRef[] filterPKCS12(CertificateFilter filter, char[] password, int keyUsage)
			throws CertAndKeyFilterException {
		// Clearing the flag forces doFilter to rescan even when the cache came from this same key
		// store, so keys are read with the given password.
		CertAndKeyFilter.filterRead = false;
		try {
			synchronized (CertAndKeyFilter.class) {
				// retryOnNullAlias is passed as true, and alias id tokens are never included for
				// PKCS#12.
				return doFilter(filter, password, true, keyUsage, false, PKCS12_TYPE);
			}
		} catch (Throwable e) {
			throw new CertAndKeyFilterException("Error filtering certificates", e);
		}

	}

	public CertRef[] filterMSCAPI(CertificateFilter filter, int keyUsage)
			throws CertAndKeyFilterException {

		try {

			Enumeration<String> en;

			if (keyStore instanceof KeyStoreSpi) {
				en = ((KeyStoreSpi) keyStore).engineAliases();
			} else {
				en = ((KeyStore) keyStore).aliases();
			}

			ArrayList<MSCAPICertRef> list = new ArrayList<MSCAPICertRef>();

			while (en.hasMoreElements()) {
				String alias = en.nextElement();

				boolean isKeyEntry;
				if (keyStore instanceof KeyStoreSpi) {
					isKeyEntry = ((KeyStoreSpi) keyStore).engineIsKeyEntry(alias);
				} else {
					isKeyEntry = ((KeyStore) keyStore).isKeyEntry(alias);
				}

				if (isKeyEntry) {
					Certificate[] certs;
					if (keyStore instanceof KeyStoreSpi) {
						certs = ((KeyStoreSpi) keyStore).engineGetCertificateChain(alias);
					} else {
						certs = ((KeyStore) keyStore).getCertificateChain(alias);
					}

					// Key entries that have no chain are skipped.
					if (certs == null) {
						continue;
					}

					X509CertificateImpl[] x509Chain = new X509CertificateImpl[certs.length];

					for (int i = 0; i < certs.length; i++) {
						x509Chain[i] = new X509CertificateImpl(certs[i].getEncoded());
					}

					// Only the leaf is checked for CA status. An empty chain makes index 0 throw,
					// and the catch wraps that.
					if (!isCACertificate(x509Chain[0])) {
						// The key store is cast to KeyStoreSpi here, whichever branch supplied the
						// aliases.
						list.add(new MSCAPICertRef(x509Chain, alias, keyProvider, (KeyStoreSpi) keyStore));
					}
				}
			}

			MSCAPICertRef[] listCertRef = list.toArray(new MSCAPICertRef[0]);
			return checkKeyUsage(listCertRef, keyUsage);
		} catch (Throwable e) {
			// The wrapped exception takes its message from the cause.
			throw new CertAndKeyFilterException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Decides whether pk and pb form a key pair. It encrypts text with the private key, decrypts
	 * the result with the public key and compares the two as strings. If anything throws, it tries
	 * the reverse direction. It returns false only when both directions fail or the texts differ.
	 */
	private boolean match(PublicKey pb, PrivateKey pk, byte[] text, String pkProvider, String pbProvider) {
		try {

			byte[] cipherText = null;
			// A standard KeyStore uses the software RSA cipher for the private key; otherwise the
			// PKCS#11 cipher runs on the key store's token context.
			if (keyStore instanceof KeyStore) {
				RSACipherSpi cipherPk = new RSACipherSpi();
				cipherPk.engineInit(Cipher.ENCRYPT_MODE, pk, new SecureRandom());
				cipherText = cipherPk.engineDoFinal(text, 0, text.length);
			} else {
				if (keyStore instanceof PersonalKeyStore) {
					// it is assumed that personal key store instance implies
					// private key availability
					return true;
				}

				// Any other KeyStoreSpi fails this cast; the catch below casts again, so match
				// returns false.
				PKCS11KeyStoreSpi pkcs11KeyStoreSpi = (PKCS11KeyStoreSpi) keyStore;
				PKCS11CipherSpi cipherPk = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(),
						new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS), pkcs11KeyStoreSpi.getTokenContext());
				cipherPk.engineInit(Cipher.ENCRYPT_MODE, pk, new SecureRandom());
				cipherText = cipherPk.engineDoFinal(text, 0, text.length);

			}

			RSACipherSpi cipherPb = new RSACipherSpi();
			cipherPb.engineInit(Cipher.DECRYPT_MODE, pb, new SecureRandom());

			byte[] decipherText = cipherPb.engineDoFinal(cipherText, 0, cipherText.length);

			// Both byte arrays are compared after conversion with the platform default charset.
			boolean resp = new String(decipherText).equals(new String(text));

			return resp;
		} catch (Throwable e) {
			// Reverse direction: encrypt with the public key, then decrypt with the private key.
			try {
				// if error, invert encrypt mode
				RSACipherSpi cipherPb = new RSACipherSpi();
				cipherPb.engineInit(Cipher.ENCRYPT_MODE, pb, new SecureRandom());

				byte[] cipherText = cipherPb.engineDoFinal(text, 0, text.length);

				byte[] decipherText = null;

				if (keyStore instanceof KeyStore) {
					RSACipherSpi cipherPk = new RSACipherSpi();
					cipherPk.engineInit(Cipher.DECRYPT_MODE, pk, new SecureRandom());
					decipherText = cipherPk.engineDoFinal(cipherText, 0, cipherText.length);
				} else {
					PKCS11KeyStoreSpi pkcs11KeyStoreSpi = (PKCS11KeyStoreSpi) keyStore;
					PKCS11CipherSpi cipherPk = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(),
							new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS),
							pkcs11KeyStoreSpi.getTokenContext());
					cipherPk.engineInit(Cipher.DECRYPT_MODE, pk, new SecureRandom());
					decipherText = cipherPk.engineDoFinal(cipherText, 0, cipherText.length);
				}

				boolean resp = new String(decipherText).equals(new String(text));

				return resp;
			} catch (Throwable e1) {
				// Neither direction produced the original text, so the keys are treated as
				// unrelated.
				return false;
			}

		}
	}

	/**
	 * Rebuilds an alias from its label, id and type tokens, in that order and comma-joined; the id
	 * token is included only when useIdLabel is set. Each token keeps its name prefix. Example:
	 * "id:01,label:Sign,type:private" becomes "label:Sign,type:private", or
	 * "label:Sign,id:01,type:private" with useIdLabel. If none of the tokens is present, the alias
	 * is returned unchanged.
	 */
	private String processAlias(String alias, boolean useIdLabel) {
		String result = "";
		if (hasProperty("label", alias)) {
			result += getProperty("label", alias);
		}
		if (hasProperty("id", alias) && useIdLabel) {
			if (result.equals("")) {
				result += getProperty("id", alias);
			} else {
				result += "," + getProperty("id", alias);
			}
		}
		if (hasProperty("type", alias)) {
			if (result.equals("")) {
				result += getProperty("type", alias);
			} else {
				result += "," + getProperty("type", alias);
			}
		}
		if (result.equals("")) {
			return alias;
		} else {
			return result;
		}
	}

	/**
	 * Returns the text from the first occurrence of "type:" up to the next comma or the end,
	 * prefix included. For example, "label:A,type:private" gives "type:private". Returns null when
	 * absent.
	 */
	private String getProperty(String type, String alias) {
		int pos = alias.indexOf(type + ":");
		if (pos == -1) {
			return null;
		}

		String value = alias.substring(pos);

		StringTokenizer strToken = new StringTokenizer(value, ",");
		String token = strToken.nextToken();

		return token;
	}

	/**
	 * Uses the same substring search as getProperty, so both agree on presence.
	 */
	private boolean hasProperty(String type, String alias) {
		int pos = alias.indexOf(type + ":");
		if (pos == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Narrows refs by the certificate KeyUsage extension. A null input gives null, and a single
	 * ref is returned untouched for any usage.
	 */
	private CertRef[] checkKeyUsage(CertRef[] res, int keyUsage) {
		if (res == null) {
			return null;
		} else if (res.length == 1) {
			return res;
		}

		// For these two usages, no filtering happens.
		if ((keyUsage == CHALLENGE_RESPONSE_USE) || (keyUsage == ALL_USE)) {
			return res;
		} else {
			ArrayList<CertRef> list = new ArrayList<CertRef>();

			for (int i = 0; i < res.length; i++) {
				X509CertificateImpl cert = (X509CertificateImpl) res[i].getCert();
				X509Extensions extns = cert.getExtensions();
				// Certificates without a KeyUsage extension pass for every usage.
				if (!extns.hasExtension(X509KeyUsageExtension.OID)) {
					list.add(res[i]);
				} else {
					X509KeyUsageExtension keyU = (X509KeyUsageExtension) extns.getExtension(X509KeyUsageExtension.OID);
					if (keyUsage == SIGNATURE_USE) {
						if (keyU.isDigitalSignature()) {
							try {
								// A certificate that fails the validity check is left out, and its
								// serial, issuer and end date are logged.
								cert.checkValidity();
								list.add(res[i]);
							} catch (Exception e) {
								Logger log = Logger.getInstance();
								log.insertLog(this,
										"SN: " + cert.getSerialNumber() + ", Issued By: " + "\"" + cert.getIssuerDN()
												+ "\"" + " venceu em : " + cert.getNotAfter());
							}
						}
					} else { /* Encription */
						// Any one of the four encipher bits is enough for the encryption usage.
						if (keyU.isKeyEncipherment() || keyU.isDataEncipherment() || keyU.isDecipherOnly()
								|| keyU.isEncipherOnly()) {
							list.add(res[i]);
						}
					}
				}

			}

			CertRef[] r = list.toArray(new CertRef[0]);

			// If nothing survives, the unfiltered input is returned instead of an empty array.
			// Example: SIGNATURE_USE over two refs, one with only keyEncipherment and one expired,
			// returns both.
			if ((r == null) || (r.length == 0)) {
				return res;
			}

			return r;
		}
	}

	/**
	 * True only when a BasicConstraints extension is present with cA set; a null cert or missing
	 * extensions gives false.
	 */
	private boolean isCACertificate(X509CertificateImpl cert) {
		if (cert != null) {
			X509Extensions extns = cert.getExtensions();
			if ((extns != null) && extns.hasExtension(X509BasicConstraintsExtension.OID)) {
				X509BasicConstraintsExtension bc = (X509BasicConstraintsExtension) extns
						.getExtension(X509BasicConstraintsExtension.OID);
				return bc.isCa();
			}
		}
		return false;
	}

	/**
	 * Scans all aliases once, collects private keys and chains, pairs each chain with the first
	 * matching key, caches the result statically with its key store and then applies the key
	 * usage check.
	 */
	private CertRef[] doFilter(CertificateFilter filter, char[] password, boolean retryOnNullAlias, int keyUsage,
			boolean userIdLabel, int keyStoreType) throws GeneralSecurityException {
		Logger log = Logger.getInstance();
		log.insertLog(this, "Inicio do doFilter");
		// Rescans when the flag is cleared or the cache came from a different key store object;
		// the key stores are compared by identity.
		if (!CertAndKeyFilter.filterRead || CertAndKeyFilter.refsKeyStore != keyStore) {

			// Fixed 16-byte plaintext used for every match test in this scan.
			byte[] text = "1234567890123456".getBytes();

			ArrayList<Key> keys = new ArrayList<Key>();
			ArrayList<Certificate[]> certs = new ArrayList<Certificate[]>();
			// Used as a set of issuer_SP_serial ids so that a PKCS#12 chain is collected once.
			HashMap<String, String> certIndex = new HashMap<String, String>();
			// Tracks, per alias, the last index used after MultipleItemsException.
			HashMap<String, Integer> objIndex = new HashMap<String, Integer>();

			Enumeration<String> en;

			if (keyStore instanceof KeyStoreSpi) {
				en = ((KeyStoreSpi) keyStore).engineAliases();
			} else {
				en = ((KeyStore) keyStore).aliases();
			}

			log.insertLog(this, "   Recupera enumeration com os aliases da keystore.");

			int aliasIndex = -1;
			while (en.hasMoreElements()) {
				aliasIndex++;
				String alias = en.nextElement();
				log.insertLog(this, "   alias(" + aliasIndex + "): " + alias);

				if (alias == null) {
					continue;
				}

				// All later lookups for this entry use the normalized alias.
				alias = processAlias(alias, userIdLabel);

				String type = getProperty("type", alias);

				boolean isKeyEntry;
				boolean isCertificateEntry;

				if (keyStore instanceof KeyStoreSpi) {
					// KeyStoreSpi errors skip the alias, but KeyStore exceptions propagate out of
					// doFilter.
					try {
						isKeyEntry = ((KeyStoreSpi) keyStore).engineIsKeyEntry(alias);
						isCertificateEntry = ((KeyStoreSpi) keyStore).engineIsCertificateEntry(alias);
					} catch (Exception e) {
						e.printStackTrace();
						log.insertLog(this, "error checking alias \"" + alias + "\": " + e.getMessage());
						continue;
					}
				} else {
					isKeyEntry = ((KeyStore) keyStore).isKeyEntry(alias);
					isCertificateEntry = ((KeyStore) keyStore).isCertificateEntry(alias);
				}

				// pegando primeiro as chaves
				if (((type != null) && type.equalsIgnoreCase("type:private")) || isKeyEntry) {
					Key key = null;
					try {
						try {
							if (keyStore instanceof KeyStoreSpi) {
								key = ((KeyStoreSpi) keyStore).engineGetKey(alias, password);
							} else {
								key = ((KeyStore) keyStore).getKey(alias, password);
							}
						} catch (MultipleItemsException e) {
							int index = 0;
							if (objIndex.containsKey(alias)) {
								Integer idObj = objIndex.get(alias);
								index = idObj.intValue() + 1;
							}
							String newAlias = alias + ",index:" + index;
							if (keyStore instanceof KeyStoreSpi) {
								key = ((KeyStoreSpi) keyStore).engineGetKey(newAlias, password);
							} else {
								key = ((KeyStore) keyStore).getKey(newAlias, password);
							}
							objIndex.put(alias, new Integer(index));
						}
					} catch (Exception e) {
						// A failure leaves key null. Nothing is added to keys, but PKCS#12 chain
						// collection still runs.
						e.printStackTrace();
						log.insertLog(this, "error getting key: " + e.getMessage());
					}

					if (key instanceof SecretKey) {
						// A secret key skips the rest of this alias, including the certificate
						// branch.
						continue;
					}

					if (key instanceof PrivateKey) {
						keys.add(key);
					}

					if (keyStoreType == PKCS12_TYPE) {
						// Assumes a KeyStore, since PKCS#12 is read through the KeyStore API here.
						Certificate[] chain = ((KeyStore) keyStore).getCertificateChain(alias);
						if ((chain != null) && (chain.length > 0)) {
							String index = getCertificateId(new X509CertificateImpl(chain[0].getEncoded()));

							if (!certIndex.containsKey(index)) {
								certIndex.put(index, index);
								certs.add(chain);
							}
						}

					}
				}

				// pegando certificados
				if (((type != null) && type.equalsIgnoreCase("type:certificate")) || isCertificateEntry) {
					X509CertificateImpl userCert = null;
					Certificate cert = null;
					try {
						if (keyStore instanceof KeyStoreSpi) {
							cert = ((KeyStoreSpi) keyStore).engineGetCertificate(alias);
						} else {
							cert = ((KeyStore) keyStore).getCertificate(alias);
						}

						if (cert != null) {
							userCert = new X509CertificateImpl(cert.getEncoded());
						}
					} catch (Exception e) {
						e.printStackTrace();
						log.insertLog(this, "error getting certificate: " + e.getMessage());
					}

					log.insertLog(this, "   userCert: " + userCert);

					if ((userCert != null) && !isCACertificate(userCert)) {
						Certificate[] chain = null;
						try {
							if (keyStore instanceof KeyStoreSpi) {
								chain = ((KeyStoreSpi) keyStore).engineGetCertificateChain(alias);
							} else {
								chain = ((KeyStore) keyStore).getCertificateChain(alias);
							}
						} catch (Exception e) {
							e.printStackTrace();
							log.insertLog(this, "error getting chain: " + e.getMessage());
						}
						// With no chain available, the certificate alone is used as a one-element
						// chain.
						if ((chain == null) || (chain.length == 0)) {
							chain = new Certificate[1];
							chain[0] = userCert;
							if (chain[0] == null) {
								continue;
							}
						}

						if (keyStoreType == PKCS12_TYPE) {
							// Uses the same id as for key-entry chains, so a certificate seen
							// through both branches is added once; other key store types add every
							// chain.
							String index = getCertificateId((X509CertificateImpl) chain[0]);
							if (!certIndex.containsKey(index)) {
								certIndex.put(index, index);
								certs.add(chain);
							}
						} else {
							certs.add(chain);
						}

					}

				}
			}

			Set<CertRef> refs = new HashSet<CertRef>();

			log.insertLog(this, "Efetua o match das chaves e certificados");
			log.insertLog(this, "   No Certificados: " + certs.size());
			log.insertLog(this, "   No Chaves: " + keys.size());

			// Each chain is tested against the remaining keys, and the first key that matches
			// wins. That key is removed so no later chain can claim it. Chains with no matching
			// key produce no ref.
			for (int i = 0; i < certs.size(); i++) {
				Certificate[] certChain = certs.get(i);
				X509CertificateImpl cert = new X509CertificateImpl(certChain[0].getEncoded());
				log.insertLog(this, "   Cert(" + i + "): "
						+ cert.getSubject().getFirst(X509Principal.COMMON_NAME));

				PublicKey pb = cert.getPublicKey();
				for (int j = 0; j < keys.size(); j++) {
					PrivateKey pk = (PrivateKey) keys.get(j);

					log.insertLog(this, "   \tChave(" + j + ") - Testando match ");
					// "J128" is passed as the public-key provider.
					if (match(pb, pk, text, keyProvider, "J128")) {
						log.insertLog(this, "   \tChave(" + j + ") - Match OK ");
						X509CertificateImpl[] certArray = new X509CertificateImpl[certChain.length];
						for (int k = 0; k < certArray.length; k++) {
							certArray[k] = new X509CertificateImpl(certChain[k].getEncoded());
						}

						refs.add(new CertRef(certArray, pk, keyProvider));
						keys.remove(j);
						break;
					}
					log.insertLog(this, "   \tChave(" + j + ") - Match ERRO ");

				}
			}

			CertRef[] res = new CertRef[refs.size()];
			refs.toArray(res);
			// The cache is stored even when empty, and the flag below then makes later PKCS#11
			// calls over the same key store reuse it.
			CertAndKeyFilter.refs = res;
			CertAndKeyFilter.refsKeyStore = keyStore;
			log.insertLog(this, " \tCertRef[].length: " + res.length);
			CertAndKeyFilter.filterRead = true;
		}

		log.insertLog(this, "checkKeyUsage(CertAndKeyFilter.refs, keyUsage");
		CertRef[] certRefList = checkKeyUsage(CertAndKeyFilter.refs, keyUsage);
		log.insertLog(this, "certRefList[].length: " + certRefList.length);

		return certRefList;
	}

	/**
	 * Builds a dedupe key from the issuer name and the decimal serial: issuer "CN=Root" with
	 * serial 255 gives "CN=Root_SP_255".
	 */
	private String getCertificateId(X509CertificateImpl cert) {
		X509Principal issuer = cert.getIssuer();
		BigInteger serialNumber = cert.getSerialNumber();
		return issuer.getName() + "_SP_" + serialNumber.toString();
	}
}
