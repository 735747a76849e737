/*
 * Presents a PKCS#11 token slot as a CryptoDevice holding RSA keys, X.509 certificates and raw
 * data objects. A subclass opens the slot in initializeKeyStore, and login then builds a
 * PKCS11KeyStoreSpi over the slot plus a PKCS7 configuration whose cipher factories name
 * tokenProvider. Keystore methods walk the aliases, split them into labelled fields with
 * extractAttribute, hasLabel and commonName, and rebuild the alias used to fetch, store or delete
 * entries. Keys are paired with certificates by the trial RSA round-trip in checkKeyPair.
 * keyStore, the cached userList and count are shared state, and the alias-based methods need
 * keyStore loaded first.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.j128.RSACipherSpi;
import br.com.jalvalor.j128.RSAPrivateCrtKey;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.PKCS10ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.DataObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.MultipleItemsException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11CipherSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyPairGenSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyPairGeneratorSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyStoreSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PrivateKey;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11SignatureParameterSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.PrivateKeyAttributes;
import br.com.jalvalor.pkcs.pkcs11.provider.PublicKeyAttributes;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyPairGeneratorStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAPKCSCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.tools.PKCS11Util;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Nothing in this class assigns token, slot, slotNumber or tokenProvider, yet login, the
 * data-object methods and the token queries read them, so a subclass must set them before those
 * methods are used.
 */
public abstract class PKCS11CryptoDevice extends CryptoDevice {
	/**
	 * Token used directly for login and logout, PIN changes, info queries and the ObjectStore that
	 * holds data objects.
	 */
	protected Token token;

	/**
	 * Built afresh by each successful login and null until then; loginSo does not touch it.
	 */
	protected PKCS7ProviderConfiguration PKCS7ProviderConf;
	/**
	 * Cache shared by getUserCertificates and getUserCertificatesWithFixLabel: whichever runs
	 * first fills it, and the other then returns the same array. The three install methods set it
	 * to null on success; resetCache and the delete methods leave it as it is.
	 */
	protected CertificateAndKey[] userList;
	protected Slot slot;
	protected int slotNumber;
	/**
	 * Null until login, isReadyForInstall or hasObjects creates and loads it; the latter two
	 * replace whatever login had built, and resetCache sets it back to null.
	 */
	protected PKCS11KeyStoreSpi keyStore;
	protected String tokenProvider;
	/**
	 * Set to 0 and then raised once per alias, null aliases included, by each alias scan that
	 * builds user certificates, lists keys or certificates, or looks up a key by public key.
	 * getPrivateKey(PublicKey) returns early, so there it counts only the aliases seen up to the
	 * match.
	 */
	protected int count = 0;

	/**
	 * Any failure in initializeKeyStore, a CryptoDeviceException included, is rewrapped in a new
	 * CryptoDeviceException that carries the same message and keeps the original as its cause.
	 */
	protected PKCS11CryptoDevice(int slotNumber, String provider) throws CryptoDeviceException {

		try { 
			initializeKeyStore(slotNumber, provider);
		}
		catch (Exception e ) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}

	}

	/**
	 * Drops only the keystore; userList keeps its cached entries, and the alias-based methods need
	 * a new login before they can run again.
	 */
	public void resetCache() {
		keyStore = null;
	}

	/**
	 * Called once from the constructor with the constructor's arguments.
	 */
	protected abstract void initializeKeyStore(int slotNumber, String provider) throws CryptoDeviceException;



	/**
	 * Ends any current session before a new user login: finalizeKeyStore runs only when a keystore
	 * exists, and logout comes before loginUser so the token starts from a logged-out state. A
	 * null PIN is sent as an empty char array.
	 */
	public void login(char[] pin) throws GeneralSecurityException, CryptokiException {

		if (keyStore != null ) {
			finalizeKeyStore();
		}

		this.token.logout();

		if (pin != null) {
			this.token.loginUser(pin);
		}
		else  {
			this.token.loginUser(new char[] {});
		}

		// The keystore is rebuilt after loginUser, so it is loaded within the new session; any
		// failure is rethrown as a GeneralSecurityException carrying only the cause's message.
		try {
			keyStore = new PKCS11KeyStoreSpi(new TokenContext(slot));
			keyStore.engineLoad(null, null);
			// The signer, recipient-key and message cipher factories all use tokenProvider, so
			// PKCS#7 work built from this configuration runs its ciphers through that provider.
			this.PKCS7ProviderConf = new PKCS7ProviderConfiguration();
			this.PKCS7ProviderConf.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(tokenProvider));
			this.PKCS7ProviderConf.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(tokenProvider));
			this.PKCS7ProviderConf.setEncryptedMsgEncCipherFactory(new SimpleCipherFactory(tokenProvider));
		}
		catch (Exception e) {
			throw new GeneralSecurityException(e.getMessage());
		}

	}

	/**
	 * Empty here. login and loginSo call it before logging out whenever keyStore is set, so an
	 * override can release the old keystore at that point.
	 */
	public void finalizeKeyStore() throws CryptokiException {
	}

	@Override
	public CertificateAndKey[] getUserCertificates() throws GeneralSecurityException {
		// The list is built once per cache lifetime, and later calls return the same array until
		// an install method clears userList.
		if (userList == null)
			userList = buildUserCertificates();

		return userList;
	}

	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return PKCS7ProviderConf;
	}

	// Encrypts with one key of the pair and decrypts with the other; first private-to-public, then the reverse.
	private boolean checkKeyPair(PublicKey pubk, PrivateKey privk, byte[] clearBytes, String provider, String algo) {
		// Only an exception in the first direction leads to the reverse one. If the first
		// direction completes but the bytes differ, the method returns false straight away. The
		// bytes are compared as Strings decoded with the platform charset. Any failure in the
		// fallback, a token error included, gives false rather than an exception.
		try {
			byte[] cryptoBytes = null;
			byte[] decryptoBytes = null;

			try {
				PKCS11CipherSpi tokenEngine = new PKCS11CipherSpi(
						new RSAPKCSCipherChainFactory(),
						new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS),
						keyStore.getTokenContext()
				);
				tokenEngine.engineInit(Cipher.ENCRYPT_MODE,privk,new SecureRandom());
				cryptoBytes = tokenEngine.engineDoFinal(clearBytes,0,clearBytes.length);

				// Decrypting with the software engine and the certificate's public key recovers
				// clearBytes only when the two keys form a pair.
				RSACipherSpi softEngine = new RSACipherSpi();
				softEngine.engineInit(Cipher.DECRYPT_MODE,pubk,new SecureRandom());
				decryptoBytes = softEngine.engineDoFinal(cryptoBytes,0,cryptoBytes.length);

				return (new String(decryptoBytes)).equals(new String(clearBytes));
			}
			catch (Throwable e) {
				// Reached only when the token encryption or the software decryption above throws.
				RSACipherSpi softEngine = new RSACipherSpi();
				softEngine.engineInit(Cipher.ENCRYPT_MODE,pubk,new SecureRandom());
				cryptoBytes = softEngine.engineDoFinal(clearBytes,0,clearBytes.length);

				PKCS11CipherSpi tokenEngine = new PKCS11CipherSpi(
						new RSAPKCSCipherChainFactory(),
						new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS),
						keyStore.getTokenContext()
				);
				tokenEngine.engineInit(Cipher.DECRYPT_MODE,privk,new SecureRandom());
				decryptoBytes = tokenEngine.engineDoFinal(cryptoBytes,0,cryptoBytes.length);

				return (new String(decryptoBytes)).equals(new String(clearBytes));
			}
		}
		catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Runs an RSA PKCS#1 decryption on the token with privk. Any failure is printed and turned
	 * into null, which installEncryptedKey and installData read as "this key does not fit" before
	 * moving on to the next key.
	 */
	private byte[] decrypt(PrivateKey privk, byte[] cryptotext, String provider) {
		byte[] decryptoBytes = null;
		try {
			PKCS11CipherSpi engine = new PKCS11CipherSpi(
					new RSAPKCSCipherChainFactory(),
					new DefaultKeyWrapStrategyFactory(MechanismType.RSA_PKCS),
					keyStore.getTokenContext()
			);

			engine.engineInit(Cipher.DECRYPT_MODE,privk,new SecureRandom());

			decryptoBytes = engine.engineDoFinal(cryptotext,0,cryptotext.length);
		}
		catch (Throwable e) {
			e.printStackTrace();
			decryptoBytes = null;
		}

		return decryptoBytes;
	}

	/**
	 * Rebuilds an alias from at most three labelled fields, in a fixed order: the field labelled
	 * by entry 131893, then the one labelled by entry 90292 only when smt is true (every caller
	 * here passes true), then the one labelled by entry 149296. The pieces are joined by entry
	 * -24761. Each piece is what extractAttribute returns, so it keeps its label and marker.
	 * Example with labels A, B, C, marker M and separator S, smt false: "BMx S AMy S CMz" gives
	 * "AMy S CMz". With no such field, s is returned unchanged.
	 */
	private String commonName(String s, boolean smt) {
		String s_name = "";

		if (hasLabel(StringTable.get(131893),s))
			s_name += extractAttribute(StringTable.get(131893),s);
		if (hasLabel(StringTable.get(90292),s)) {
			if (smt) {
				if (s_name.equals("")) s_name += extractAttribute(StringTable.get(90292),s);
				else s_name += StringTable.get(-24761) + extractAttribute(StringTable.get(90292),s);
			}
		}
		if (hasLabel(StringTable.get(149296),s)) {
			if (s_name.equals("")) s_name += extractAttribute(StringTable.get(149296),s);
			else  s_name += StringTable.get(-24761) + extractAttribute(StringTable.get(149296),s);
		}
		if (s_name.equals(""))
			return s;
		else
			return s_name;
	}

	/**
	 * Finds the first occurrence of attribute followed by the marker from entry 1359, then returns
	 * the text from there up to the next character of the separator in entry -24761, label and
	 * marker included. Returns null when the pair is absent. Example with marker M and separator
	 * S: attribute "A" in "XMp S AMq S BMr" yields "AMq".
	 */
	private String extractAttribute(String attribute, String s) {
		int pos_how1;
		String s_how;

		pos_how1 = s.indexOf(attribute + StringTable.get(1359));
		if (pos_how1 == -1)
			return null;
		s_how = s.substring(pos_how1);
		StringTokenizer st = new StringTokenizer(s_how,StringTable.get(-24761));
		return st.nextToken();
	}

	/**
	 * A plain indexOf on attribute plus marker, so it reports the pair wherever it appears in s.
	 */
	private boolean hasLabel(String attribute, String s) {
		int pos_how1 = s.indexOf(attribute + StringTable.get(1359));
		if (pos_how1==-1)
			return false;
		return true;
	}

	/**
	 * Builds a new spec with false on every call, so callers never share an instance.
	 */
	public AlgorithmParameterSpec getSignParameter() {
		return new PKCS11SignatureParameterSpec(false);
	}

	@Override
	public String getProvider() {
		return tokenProvider;
	}

	@Override
	protected PrivateKey getPrivateKey(String commonName) {
		try {
			return (PrivateKey)keyStore.engineGetKey(commonName,null);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Works in two passes. The first walks every alias, normalises it with commonName, and
	 * collects private keys (their aliases go in the parallel list legenda) along with the chains
	 * of non-CA certificates. The second tests each chain's leaf public key against the keys still
	 * unclaimed, using checkKeyPair. The first key that fits yields a CertificateAndKey and is
	 * consumed. Chains with no fitting key, and keys that match nothing, are dropped.
	 */
	private CertificateAndKey[] buildUserCertificates() throws UnrecoverableKeyException, NoSuchAlgorithmException {
		ArrayList al = new ArrayList();
		// The test plaintext for every round-trip in checkKeyPair comes from entry 149279, encoded
		// with the platform charset.
		byte[] tobesigned = StringTable.get(149279).getBytes();

		int i,j;
		Enumeration e_keystore;
		List l_cert = new ArrayList();
		List l_key = new ArrayList();
		List legenda = new ArrayList();
		Map multilabel = new HashMap();
		Key private_key;

		String ss;
		String s_key;
		X509CertificateImpl[] xc;
		Certificate[] chain;

		e_keystore = keyStore.engineAliases();
		count = 0;
		while (e_keystore.hasMoreElements()) {
			/* Recolhendo RawList */
			ss = (String)e_keystore.nextElement();
			count++;

			if (ss==null) {
				continue;
			}
			ss = commonName(ss,true);
			// Recupera todos os objetos do tipo chave
			s_key = extractAttribute(StringTable.get(149296),ss);
			// An alias counts as a key when its type field equals entry 149301, ignoring case, or
			// when the keystore reports a key entry under the normalised alias.
			if ((s_key != null && s_key.equalsIgnoreCase(StringTable.get(149301))) || keyStore.engineIsKeyEntry(ss)) {
				try {
					private_key = keyStore.engineGetKey(ss, null);
				} catch (MultipleItemsException e1) {

					// Several objects share this label, so the n-th throw for the same alias
					// appends index n-1 after entry 149314. Example: on the third throw for alias
					// L, multilabel holds 1, so index becomes 2 and L followed by entry 149314 and
					// 2 is fetched; multilabel then holds 2.
					int index=0;

					if (multilabel.containsKey(ss))
						index = ((Integer)multilabel.get(ss)).intValue()+1;

					String label = ss+StringTable.get(149314)+index;

					private_key = keyStore.engineGetKey(label, null);

					multilabel.put(ss,new Integer(index));
					// The suffixed alias replaces ss, so legenda records it and the certificate
					// branch below looks up the same suffixed alias.
					ss=label;
				}

				// A secret key ends the handling of this alias entirely, including the certificate
				// branch below.
				if (private_key instanceof SecretKey)
					continue;

				if (private_key instanceof PrivateKey) {
					l_key.add(private_key);
					legenda.add(ss);
				}
			}
			/* Recupera todos os objetos do tipo certificado, exceto os de CA */
			if ((s_key != null && s_key.equalsIgnoreCase(StringTable.get(149485))) || keyStore.engineIsCertificateEntry(ss)) {
				// This branch is not an else of the key branch, so one alias can add both a key
				// and a chain; certificates whose basic constraints mark a CA are left out.
				X509CertificateImpl cert;

				cert = (X509CertificateImpl)keyStore.engineGetCertificate(ss);

				if (cert != null && !isCertificateAuthority(cert)){

					chain = keyStore.engineGetCertificateChain(ss);

					// With no stored chain, the lone certificate stands in as a one-element chain,
					// so chain[0] is the leaf tested in the pairing pass.
					if (chain==null || chain.length==0) {
						chain= new Certificate[]{cert};
						if (chain[0] == null) {
							continue;
						}
					}

					l_cert.add(chain);
				}
			}
		}

		i = 0;
		// Pairing pass: i walks the chains and j walks the unclaimed keys, and j advances only
		// after a failed match.
		while(i<l_cert.size()) {
			/* Recuperando array do cert */
			chain = (Certificate[])l_cert.get(i);
			/* Recuperando a chave publica */
			PublicKey pubk = ((X509CertificateImpl)chain[0]).getPublicKey();
			j = 0;
			while (j<l_key.size()) {

				PrivateKey privk = (PrivateKey)l_key.get(j);

				if (!checkKeyPair(pubk,privk,tobesigned,getProvider(),StringTable.get(-28461))) {
					j++;
					continue;
				}
				/* Montar X509Cert Array */
				xc = new X509CertificateImpl[chain.length];
				for (int m=0;m<xc.length;m++) {
					xc[m] = (X509CertificateImpl)chain[m];
				}
				// The alias kept in legenda at the same index labels the entry; the full chain is
				// first copied into an X509CertificateImpl array.
				al.add(new CertificateAndKey(xc,this,(String)legenda.get(j),privk, getProvider()));
				// Index j is removed from both l_key and legenda, so the two lists stay in step for
				// later chains.
				l_key.remove(j);
				legenda.remove(j);
				break;
			}
			i++;
		}

		return (CertificateAndKey[])al.toArray(new CertificateAndKey[0]);
	}

	/**
	 * Same key scan as the first pass of buildUserCertificates, returning every private key found
	 * and skipping secret keys, with no pairing against certificates. Here ss keeps its unsuffixed
	 * form, since nothing further is looked up by it.
	 */
	public PrivateKey[] getKeys() throws UnrecoverableKeyException, NoSuchAlgorithmException {
		ArrayList pk = new ArrayList();

		Enumeration e_keystore;
		Key private_key;

		String ss;
		String s_key = null;
		Map multilabel = new HashMap();

		e_keystore = keyStore.engineAliases();
		count = 0;
		while (e_keystore.hasMoreElements()) {
			/* Recolhendo RawList */
			ss = (String)e_keystore.nextElement();
			count++;
			if (ss==null) {
				continue;
			}
			ss = commonName(ss,true);
			/* Recupera todos os objetos do tipo chave */
			s_key = extractAttribute(StringTable.get(149296),ss);
			if ((s_key != null && s_key.equalsIgnoreCase(StringTable.get(149301))) || keyStore.engineIsKeyEntry(ss)) {
				try {
					private_key = keyStore.engineGetKey(ss, null);
				} catch (MultipleItemsException e1) {

					int index=0;

					if (multilabel.containsKey(ss))
						index = ((Integer)multilabel.get(ss)).intValue()+1;

					String label = ss+StringTable.get(149314)+index;

					private_key = keyStore.engineGetKey(label, null);

					multilabel.put(ss,new Integer(index));
				}
				if (private_key instanceof SecretKey)
					continue;
				if (private_key instanceof PrivateKey) {
					pk.add(private_key);
				}
			}
		}

		return (PrivateKey[])pk.toArray(new PrivateKey[0]);
	}

	/**
	 * Collects the leaf certificate of every certificate entry, CA certificates included, and
	 * returns no chains.
	 */
	public X509CertificateImpl[] getCertificates() throws UnrecoverableKeyException, NoSuchAlgorithmException {
		ArrayList xc = new ArrayList();

		Enumeration e_keystore;

		X509CertificateImpl cert;

		String ss;
		String s_key;

		e_keystore = keyStore.engineAliases();
		count = 0;
		while (e_keystore.hasMoreElements()) {
			/* Recolhendo RawList */
			ss = (String)e_keystore.nextElement();
			count++;
			if (ss==null) {
				continue;
			}
			ss = commonName(ss,true);
			/* Recupera todos os objetos do tipo certificado */
			s_key = extractAttribute(StringTable.get(149296),ss);
			if ((s_key != null && s_key.equalsIgnoreCase(StringTable.get(149485))) || keyStore.engineIsCertificateEntry(ss)) {
				cert = (X509CertificateImpl)keyStore.engineGetCertificate(ss);
				if (cert != null){
					xc.add(cert);
				}
			}
		}

		return (X509CertificateImpl[])xc.toArray(new X509CertificateImpl[0]);
	}

	/**
	 * True only when a basic constraints extension is present with its CA flag set; a certificate
	 * with no extensions, or without that one, gives false.
	 */
	private boolean isCertificateAuthority(X509CertificateImpl certificate) {
		X509Extensions xtn = certificate.getExtensions();

		if (xtn != null && xtn.hasExtension(X509BasicConstraintsExtension.OID)) {
			X509BasicConstraintsExtension ext = (X509BasicConstraintsExtension)xtn.getExtension(X509BasicConstraintsExtension.OID);
			return ext.isCa();
		}
		else
			return false;
	}

	/**
	 * Stores a public data object, with sign defaulting to false.
	 */
	public void insertData(byte[] data, String label) throws CryptoDeviceException {
		insertData(data,label,false);
	}

	/**
	 * Creates a persistent token object of class 0, which PKCS#11 defines as a data object. sign
	 * becomes the PRIVATE attribute, so objects stored with sign=true are readable only in a user
	 * session. No existing label is checked, so repeated calls create duplicates, which
	 * readAllData returns together.
	 */
	public void insertData(byte[] data, String label, boolean sign) throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));
			tam.addAttribute(AttributeType.TOKEN,    Boolean.TRUE);
			tam.addAttribute(AttributeType.PRIVATE,  new Boolean(sign));
			tam.addAttribute(AttributeType.MODIFIABLE, Boolean.TRUE);
			tam.addAttribute(AttributeType.LABEL,    label);
			tam.addAttribute(AttributeType.VALUE,    data);

			ObjectStore store = new ObjectStore(token);

			store.createObject(tam);
		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	public List readAllData(String label) throws CryptoDeviceException {
		return readAllData(label,false);
	}

	/**
	 * Matches data objects by PRIVATE flag and label. Returns null, not an empty list, when
	 * nothing matches, and otherwise the value of every match in the order the store returns them.
	 */
	public List readAllData(String label, boolean sign) throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = null;
			ObjectStore store = null;
			CryptokiObject[] cos = null;

			tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));
			tam.addAttribute(AttributeType.PRIVATE,  new Boolean(sign));
			tam.addAttribute(AttributeType.LABEL,    label);

			store = new ObjectStore(token);

			cos = store.getObjects(tam);

			if (cos == null || cos.length == 0)
				return null;
			ArrayList al = new ArrayList();
			for (int i=0;i<cos.length;i++) {
				al.add(((DataObject)cos[i]).getValue());
			}
			return al;

		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	public byte[] readData(String label) throws CryptoDeviceException {
		return readData(label,false);
	}

	/**
	 * Same match as readAllData, but only the first object's value is returned, so with duplicate
	 * labels the rest are ignored.
	 */
	public byte[] readData(String label, boolean sign) throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = null;
			ObjectStore store = null;
			CryptokiObject[] cos = null;

			tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));
			tam.addAttribute(AttributeType.PRIVATE,  new Boolean(sign));
			tam.addAttribute(AttributeType.LABEL,    label);

			store = new ObjectStore(token);

			cos = store.getObjects(tam);

			if (cos == null || cos.length == 0)
				return null;
			return ((DataObject)cos[0]).getValue();

		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	public void removeData(String label) throws CryptoDeviceException {
		removeData(label,false);
	}

	/**
	 * Deletes only the first matching object. When nothing matches, the exception thrown inside
	 * the try is caught below and wrapped again, so callers see it as the cause of the outer
	 * CryptoDeviceException.
	 */
	public void removeData(String label, boolean sign) throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = null;
			ObjectStore store = null;
			CryptokiObject[] cos = null;

			tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));
			tam.addAttribute(AttributeType.PRIVATE,  new Boolean(sign));
			tam.addAttribute(AttributeType.LABEL,    label);

			store = new ObjectStore(token);

			cos = store.getObjects(tam);

			if (cos == null || cos.length == 0)
				throw new CryptoDeviceException(StringTable.get(150085) + label + StringTable.get(150094));
			store.remove((DataObject)cos[0]);
		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	/**
	 * The template holds only the class, so every data object on the token is removed, public or
	 * private and whatever its label; a token without data objects returns quietly.
	 */
	public void removeAllData() throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = null;
			ObjectStore store = null;
			CryptokiObject[] cos = null;

			tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));

			store = new ObjectStore(token);

			cos = store.getObjects(tam);

			if (cos == null || cos.length == 0)
				return;
			else
				for (int i=0;i<cos.length;i++)

					store.remove((DataObject)cos[i]);
		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	public void removeAllData(String label) throws CryptoDeviceException {
		removeAllData(label,false);
	}

	/**
	 * Deletes every object matching the flag and label, and fails like removeData when there is
	 * none.
	 */
	public void removeAllData(String label, boolean sign) throws CryptoDeviceException {
		try {
			TemplateAttributeMap tam = null;
			ObjectStore store = null;
			CryptokiObject[] cos = null;

			tam = new TemplateAttributeMap();
			tam.addAttribute(AttributeType.CLASS,    new Long(0L));
			tam.addAttribute(AttributeType.PRIVATE,  new Boolean(sign));
			tam.addAttribute(AttributeType.LABEL,    label);

			store = new ObjectStore(token);

			cos = store.getObjects(tam);

			if (cos == null || cos.length == 0)
				throw new CryptoDeviceException(StringTable.get(150085) + label + StringTable.get(150094));
			else
				for (int i=0;i<cos.length;i++)
					store.remove((DataObject)cos[i]);
		}
		catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	public Token getToken() {
		return this.token;
	}

	/**
	 * Token info is read on every call; a CryptokiException gives null instead of an error. The
	 * model and serial getters below work the same way.
	 */
	public String getManufacterID() {
		try {
			return this.token.getInfo().getManufacterID();
		} catch (CryptokiException e) {
			return null;
		}
	}

	public String getModel() {
		try {
			return this.token.getInfo().getModel();
		} catch (CryptokiException e) {
			return null;
		}
	}

	public String getSerialNumber() {
		try {
			return this.token.getInfo().getSerialNumber();
		} catch (CryptokiException e) {
			return null;
		}
	}

	/**
	 * Builds a token fingerprint by digesting, in this order, the manufacturer ID, model and
	 * serial number, skipping null fields, with the algorithm taken from entry 700. The result is
	 * returned in hex. The fields are fed without separators, so only their concatenation counts.
	 * Any failure, an unknown algorithm included, gives null.
	 */
	public String getMacAddress() {
		String hexString = null;

		try {


			MessageDigest hash = MessageDigest.getInstance(StringTable.get(700));
			TokenInformation ti = null;

			ti = this.token.getInfo();

			String authMac = ti.getManufacterID();

			if (authMac != null)
				hash.update(authMac.getBytes());

			authMac = ti.getModel();
			if (authMac != null)
				hash.update(authMac.getBytes());

			authMac = ti.getSerialNumber();
			if (authMac != null)
				hash.update(authMac.getBytes());

			hexString = BaseConvertion.toHex(hash.digest());
			return hexString;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A CryptokiException from the token is wrapped, keeping its message.
	 */
	public void changePin(char[] oldPin, char[] newPin) throws CryptoDeviceException {
		try {
			this.token.setPIN(oldPin, newPin);
		} catch (CryptokiException e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}

	/**
	 * Generates the pair on the token with RSA_PKCS_KEY_PAIR_GEN and a strategy named by entry
	 * 1078; both halves are persistent token objects. The public half is then converted to a
	 * software key, and the subject key identifier computed from it is written as the private key
	 * object's ID. This makes the token key's ID equal the identifier of its own public key.
	 */
	public KeyPair generateKeyPair(String keyAlgo, int size, String priLabel, String pubLabel) throws CryptoDeviceException {

		try {

			PKCS11KeyPairGeneratorSpi gen = new PKCS11KeyPairGeneratorSpi(new TokenContext(this.slot),new RSAKeyPairGeneratorStrategy(StringTable.get(1078),MechanismType.RSA_PKCS_KEY_PAIR_GEN));

			// The private half is private and may decrypt, sign, sign with recovery and unwrap,
			// with the current date as its start date.
			PrivateKeyAttributes priAttr = new PrivateKeyAttributes();
			priAttr.setLabel(priLabel);
			priAttr.setPrivate(true);
			priAttr.setToken(true);
			priAttr.setAbleToDecrypt(true);
			priAttr.setAbleToSign(true);
			priAttr.setAbleToUnwrap(true);
			priAttr.setAbleToSignWithRecovery(true);
			priAttr.setStartDate(new Date());

			// The public half is not private and may encrypt, verify, verify with recovery and
			// wrap.
			PublicKeyAttributes pubAttr = new PublicKeyAttributes();
			pubAttr.setLabel(pubLabel);
			pubAttr.setPrivate(false);
			pubAttr.setToken(true);
			pubAttr.setAbleToEncrypt(true);
			pubAttr.setAbleToVerify(true);
			pubAttr.setAbleToVerifyWithRecovery(true);
			pubAttr.setAbleToWrap(true);
			pubAttr.setStartDate(new Date());

			gen.initialize(new PKCS11KeyPairGenSpec(size,pubAttr,priAttr),new SecureRandom());

			KeyPair kp = gen.generateKeyPair();


			// The returned pair holds the software copy of the public key and the token private
			// key; the private half is cast to PKCS11PrivateKey, so the generator must return one.
			PublicKey pub = PKCS11Util.convertHwKeyToSwKey(kp.getPublic(), this.tokenProvider);

			kp = new KeyPair(pub,kp.getPrivate());

			X509SubjectKeyIdentifierExtension sup = new X509SubjectKeyIdentifierExtension(pub, false);
			((PKCS11PrivateKey)kp.getPrivate()).getPrivateKeyObject().setIdentifier(sup.getKeyId());

			return kp;
		}  catch (Exception e) {
			throw new CryptoDeviceException(e);
		}
	}

	public void installCertificateChain(X509CertificateImpl[] cert) throws CryptoDeviceException {
		installCertificateChain(cert, null);
	}

	/**
	 * Binds a certificate chain to a key already on the token. cert[0] is the leaf, and every
	 * other certificate is indexed by the hex of its digest. One scan over the aliases finds the
	 * first token key that passes checkKeyPair against the leaf's public key, and removes from the
	 * index each chain certificate already stored. If a key was found, the remaining chain
	 * certificates are added, and the leaf becomes the key's chain unless it is already stored.
	 * With no fitting key the method throws.
	 */
	public void installCertificateChain(X509CertificateImpl[] cert, String cn) throws CryptoDeviceException {

		try {
			X509CertificateImpl[] ncert = null;

			// A null or empty chain is refused before anything is read from the token.
			if (cert == null || cert.length == 0)
				throw new CryptoDeviceException(StringTable.get(149894));

			PublicKey publ = cert[0].getPublicKey();
			ncert = new X509CertificateImpl[1];
			ncert[0]=cert[0];

			Map hm = new HashMap();

			for (int i =1;i<cert.length;i++) {
				// The digest algorithm comes from entry 105720; stored certificates are hashed the
				// same way below and compared against these keys.
				MessageDigest digest = MessageDigest.getInstance(StringTable.get(105720));
				hm.put(BaseConvertion.toHex(digest.digest(cert[i].getEncoded())),cert[i]);
				digest.reset();
			}

			/* Recuperando chave para criar */

			Enumeration e_keystore;
			PrivateKey private_key = null;
			String found_alias = null;
			String ss = null;
			String s_key = null;
			String s_cert;
			boolean ctrl = false;
			Map multilabel = new HashMap();

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				ss = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),ss);

				// Key types are compared case-sensitively here. Once ctrl is set, later key
				// aliases are skipped, so the first fitting key wins.
				if (s_key != null && s_key.equals(StringTable.get(149301)) && ctrl==false) {
					// The alias is rebuilt as name field, separator, type field, or as the type
					// value alone when there is no name field. Example with separator S: name
					// field "NMk" and type field "TMv" give "NMk S TMv".
					String name = extractAttribute(StringTable.get(131893),ss);
					String key_alias = StringTable.get(149301);
					if (name != null) {
						key_alias = name+StringTable.get(-24761)+s_key;						
					}

					Key tmpkey = null;

					try {
						tmpkey = keyStore.engineGetKey(key_alias,null);
					} catch (MultipleItemsException e1) {
						e1.printStackTrace();
						// Same index scheme as the alias scans above, keyed on the rebuilt alias.
						int index=0;

						if (multilabel.containsKey(key_alias))
							index = ((Integer)multilabel.get(key_alias)).intValue()+1;

						String label = key_alias+StringTable.get(149314)+index;

						tmpkey = keyStore.engineGetKey(label,null);

						multilabel.put(key_alias,new Integer(index));
					}


					if (tmpkey != null) {

						if (checkKeyPair(publ,(PrivateKey)tmpkey,StringTable.get(149925).getBytes(),tokenProvider,StringTable.get(-28461))) {
							private_key = (PrivateKey)tmpkey;
							found_alias = ss;
							ctrl=true;
						}
					}
				}
				else if (s_key != null && s_key.equals(StringTable.get(149485))) {
					String name = extractAttribute(StringTable.get(131893),ss);
					String cert_alias = StringTable.get(149485);
					if (name != null) {
						cert_alias = name+StringTable.get(-24761)+s_key;						
					}
					X509CertificateImpl xc = new X509CertificateImpl(keyStore.engineGetCertificate(cert_alias).getEncoded());
					MessageDigest digest = MessageDigest.getInstance(StringTable.get(105720));
					s_cert = BaseConvertion.toHex(digest.digest(xc.getEncoded()));
					// A chain certificate already on the token leaves the index, so it is not
					// added twice. The leaf is compared only when its digest is not in the index;
					// if it is already stored, ncert becomes null and the key entry is not
					// rewritten.
					if (hm.containsKey(s_cert)) {
						hm.remove(s_cert);
					}
					else if (ncert!=null && ncert[0] != null && ncert[0].equals(xc))
						ncert=null;
				}
			}

			Iterator i = hm.entrySet().iterator();
			// Chain certificates are written only when a key was found, each under its CN placed
			// between entries 142508 and 149565.
			while (i.hasNext() && ctrl) {
				Map.Entry me = (Map.Entry)i.next();
				X509CertificateImpl acert = (X509CertificateImpl)me.getValue();
				String alias_certa = StringTable.get(142508) + acert.getSubject().getFirst(X509Principal.COMMON_NAME)+ StringTable.get(149565);
				keyStore.engineSetCertificateEntry(alias_certa,acert);
			}

			// The new key-entry alias starts with the type field of the matched alias. Then come,
			// each after the separator and only when non-empty, the main certificate alias, the
			// field labelled by entry 90292 and the one labelled by entry 149997. The main
			// certificate alias is the matched alias's name field when cn is null or empty, and
			// otherwise cn placed between entries 142508 and 1729. A non-empty cn also becomes the
			// token key's label.
			if (private_key != null) {
				if (ncert != null && ncert.length == 1) {
					String main_cert_alias = null;
					if (cn == null || cn.isEmpty() == true)
						main_cert_alias = extractAttribute(StringTable.get(131893),found_alias);
					else
						main_cert_alias = StringTable.get(142508) + cn + StringTable.get(1729);
					String c = extractAttribute(StringTable.get(149296),found_alias);
					String d = extractAttribute(StringTable.get(90292),found_alias);
					String f = extractAttribute(StringTable.get(149997),found_alias);
					String a2 = c;
					if (main_cert_alias!=null && !main_cert_alias.equals("")) a2+=StringTable.get(-24761)+main_cert_alias;
					if (d!=null && !d.equals("")) a2+=StringTable.get(-24761)+d;
					if (f!=null && !f.equals("")) a2+=StringTable.get(-24761)+f;

					keyStore.engineSetKeyEntry(a2,private_key,null,ncert);
					if (cn != null && cn.isEmpty() == false)
						((PKCS11PrivateKey)private_key).getPrivateKeyObject().setLabel(cn);
				}
			}
			else
				throw new CryptoDeviceException(StringTable.get(149930));
			// Cleared only on success, so the next user-certificate call rescans the token.
			userList = null;
		}
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(150001),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(150001),e);
		} catch (CryptokiException e) {
			throw new CryptoDeviceException(StringTable.get(150046),e);
		}
	}

	/**
	 * Imports a private key that arrives encrypted for one of the token keys. Each key alias is
	 * tried with decrypt until one yields bytes; these are parsed as an RSAPrivateCrtKey and
	 * stored under a free alias with the leaf certificate as its chain. Chain certificates not yet
	 * on the token are then added under numbered aliases, and the keystore is stored. cert must be
	 * non-empty, because cert[0] is read before anything else.
	 */
	public void installEncryptedKey(byte[] decKey, X509CertificateImpl[] cert) throws CryptoDeviceException {
		try {
			X509CertificateImpl[] ncert = null;
			// The leaf CN is the base of the new key alias.
			String nome_certa = cert[0].getSubject().getFirst(X509Principal.COMMON_NAME);
			ncert = new X509CertificateImpl[1];
			ncert[0]=cert[0];

			Map hm = new HashMap();

			for (int i =1;i<cert.length;i++) {
				hm.put(BaseConvertion.toHex(MessageDigest.getInstance(StringTable.get(105720)).digest(cert[i].getEncoded())),cert[i]);
			}

			/* Recuperando chave para descriptografar */

			Enumeration e_keystore;
			String nome_chave;
			String s_key;
			boolean ctrl = false;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				nome_chave = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),nome_chave);

				if (s_key != null && s_key.equals(StringTable.get(149301)) && ctrl==false) {

					String name = extractAttribute(StringTable.get(131893),nome_chave);
					String key_alias = StringTable.get(149301);
					if (name != null)
						key_alias = name+StringTable.get(-24761)+s_key;						

					Key tmpkey = keyStore.engineGetKey(key_alias,null);
					if (tmpkey != null) {
						byte[] clearKey = decrypt((PrivateKey)tmpkey,decKey,tokenProvider);
						if (clearKey != null) {
							RSAPrivateCrtKey rp = new RSAPrivateCrtKey(clearKey);
							int counter = 1;
							String alias_otima = nome_certa;
							String alias_boa = StringTable.get(142508) + alias_otima + StringTable.get(149772);
							// The counter appends 1, 2 and so on to the CN until neither suffixed
							// form exists. Example: with CN "X" already taken in either form, "X1"
							// is tried next, then "X2".
							while (keyStore.engineContainsAlias(alias_boa) || keyStore.engineContainsAlias(StringTable.get(142508) + alias_otima + StringTable.get(149787))) {
								alias_otima = nome_certa+counter;
								alias_boa = StringTable.get(142508) + alias_otima + StringTable.get(149772);
								counter++;
							}

							// The free name is tested with both suffixes, so the counter above also
							// guards the form the entry is stored with.
							String alias_certa = StringTable.get(142508) + alias_otima + StringTable.get(149787);

							keyStore.engineSetKeyEntry(alias_certa,rp,null,ncert);
							// Setting ctrl stops the key branch for every later alias, so only the
							// first key that decrypts decKey is used.
							ctrl = true;
						}
					} 
				}
				else if (s_key != null && s_key.equals(StringTable.get(149485))) {

					String name = extractAttribute(StringTable.get(131893),nome_chave);
					String cert_alias = StringTable.get(149485);
					if (name != null)
						cert_alias = name+StringTable.get(-24761)+s_key;						
					X509CertificateImpl xc = new X509CertificateImpl(keyStore.engineGetCertificate(cert_alias).getEncoded());
					String s_cert = BaseConvertion.toHex(MessageDigest.getInstance(StringTable.get(105720)).digest(xc.getEncoded()));

					if (hm.containsKey(s_cert)) {
						hm.remove(s_cert);
					}
				}
			}

			// Reached when no key alias could decrypt decKey, or when the token has no key
			// aliases.
			if (!ctrl)

				throw new CryptoDeviceException(StringTable.get(149849));

			Iterator i = hm.entrySet().iterator();

			while (i.hasNext()) {

				Map.Entry me = (Map.Entry)i.next();

				X509CertificateImpl acert = (X509CertificateImpl)me.getValue();

				String dn = StringTable.get(142508) + acert.getSubject().getFirst(X509Principal.COMMON_NAME)+ StringTable.get(149565);

				int counter = 1;
				// Numbered like the key alias, so the CN, then CN1, CN2 and so on, are placed
				// between entries 142508 and 149565 until the alias is free.
				while (keyStore.engineContainsAlias(dn)) {
					dn = StringTable.get(142508) + acert.getSubject().getFirst(X509Principal.COMMON_NAME) + counter + StringTable.get(149565);
					counter++;
				}

				keyStore.engineSetCertificateEntry(dn,acert);
			}

			// Persists the new entries; userList is cleared only after this succeeds.
			keyStore.engineStore(null,null);
			userList = null;
		}
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
	}

	/**
	 * Replaces any public or private data object with this label, then stores the decrypted data as
	 * a private object. The first token key that decrypts decData wins. Throws when none does.
	 */
	public void installData(String label, byte[] decData) throws CryptoDeviceException {
		try {

			// All private copies are cleared first, then at most the first public copy. Each read
			// is needed because removeAllData(label, true) and removeData throw when nothing
			// matches.
			if (readData(label, true) != null) {
				removeAllData(label, true);
			}

			if (readData(label) != null) {
				removeData(label);				
			}



			Enumeration e_keystore;
			String nome_chave;
			String s_key;
			boolean ctrl = false;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				nome_chave = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),nome_chave);

				if (s_key != null && s_key.equals(StringTable.get(149301)) && ctrl==false) {

					String name = extractAttribute(StringTable.get(131893),nome_chave);
					String key_alias = StringTable.get(149301);
					if (name != null)
						key_alias = name+StringTable.get(-24761)+s_key;						

					// Every key alias is tried until one decrypts decData; ctrl then stops the
					// scan from inserting a second copy.
					Key tmpkey = keyStore.engineGetKey(key_alias,null);
					if (tmpkey != null) {
						byte[] clearData = decrypt((PrivateKey)tmpkey,decData,tokenProvider);
						if (clearData != null) {
							// Stored with sign=true, so the decrypted data becomes a private
							// object.
							insertData(clearData,label, true);
							ctrl = true;
						}
					} 
				}
			}

			// Reached when no key decrypted decData, after the old copies have already been
			// removed.
			if (!ctrl)

				throw new CryptoDeviceException(StringTable.get(149680)+label);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149730)+label+StringTable.get(149756),e);
		}
	}

	/**
	 * Loads the PKCS#12 bytes into a keystore of the type in entry -23528, with pass opening both
	 * the file and each key. Every key entry is installed with its chain through
	 * installCertificateAndKey, and entries holding only certificates are ignored. A null pass
	 * fails at toCharArray and is wrapped like any other error.
	 */
	public void installPKCS12(byte[] pkcs12, String pass) throws CryptoDeviceException {
		try {

			java.security.KeyStore p12Store = java.security.KeyStore.getInstance(StringTable.get(-23528));
			p12Store.load(new ByteArrayInputStream(pkcs12), pass.toCharArray());
			Enumeration e_keystore;

			e_keystore = p12Store.aliases();

			while (e_keystore.hasMoreElements()) {

				String ss = (String)e_keystore.nextElement();

				if (p12Store.isKeyEntry(ss)) {

					PrivateKey pkcsk = (PrivateKey)p12Store.getKey(ss,pass.toCharArray());

					// The CRT check must come first, because
					// java.security.interfaces.RSAPrivateCrtKey extends RSAPrivateKey. Both kinds
					// are re-read from their encoding into the j128 key classes, and other key
					// types pass through unchanged.
					if (pkcsk instanceof java.security.interfaces.RSAPrivateCrtKey)
						pkcsk = new RSAPrivateCrtKey(pkcsk.getEncoded());
					else if (pkcsk instanceof java.security.interfaces.RSAPrivateKey)
						pkcsk = new br.com.jalvalor.j128.RSAPrivateKey(pkcsk.getEncoded());

					// The chain is re-decoded into X509CertificateImpl objects; a key entry
					// without a chain fails here and is wrapped below.
					Certificate[] c = p12Store.getCertificateChain(ss);

					X509CertificateImpl[] cert = new X509CertificateImpl[c.length];

					for (int i=0;i<c.length;i++) 
						cert[i]= new X509CertificateImpl(c[i].getEncoded());
					installCertificateAndKey(pkcsk,cert);
				}
			}
		}
		catch (CryptoDeviceException e) {
			// A CryptoDeviceException from installCertificateAndKey is printed and rethrown as is;
			// any other exception is wrapped with the prefix from entry 149631.
			e.printStackTrace();
			throw e;
		}

		catch (Exception e) {
			e.printStackTrace();
			throw new CryptoDeviceException (StringTable.get(149631)+e.getMessage(), e);
		}
	}

	/**
	 * Stores keyObj with the leaf certificate under an alias built from the leaf CN, then adds the
	 * chain certificates not yet on the token and persists the keystore. CNs are cut to 32
	 * characters for every alias built here. Example: a 40-character CN keeps only its first 32
	 * characters.
	 */
	public void installCertificateAndKey(PrivateKey keyObj, X509CertificateImpl[] cert) throws CryptoDeviceException {
		try {
			X509CertificateImpl[] ncert = null;
			String nome_certa = cert[0].getSubject().getFirst(X509Principal.COMMON_NAME);
			if (nome_certa.length() > 32)
				nome_certa = nome_certa.substring(0,32);
			ncert = new X509CertificateImpl[1];
			ncert[0]=cert[0];

			Map hm = new HashMap();

			for (int i =1;i<cert.length;i++) {
				hm.put(BaseConvertion.toHex(MessageDigest.getInstance(StringTable.get(105720)).digest(cert[i].getEncoded())),cert[i]);
			}

			/* Descarta da cadeia os certificados ja presentes no token */

			Enumeration e_keystore;
			String ss;
			String s_key;
			String s_cert;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				ss = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),ss);

				// Only certificate aliases are read; any chain certificate whose digest matches a
				// stored one is dropped from the index.
				if (s_key != null && s_key.equals(StringTable.get(149485))) {

					String name = extractAttribute(StringTable.get(131893),ss);
					String cert_alias = StringTable.get(149485);
					if (name != null)
						cert_alias = name+StringTable.get(-24761)+s_key;						
					X509CertificateImpl xc = new X509CertificateImpl(keyStore.engineGetCertificate(cert_alias).getEncoded());
					MessageDigest digest = MessageDigest.getInstance(StringTable.get(105720));
					s_cert = BaseConvertion.toHex(digest.digest(xc.getEncoded()));
					if (hm.containsKey(s_cert)) {
						hm.remove(s_cert);
					}
				}
			}

			// The key alias places the cut CN between entries 142508 and 149502 and is used as
			// built, with no search for a free name.
			String nome_certa_err = StringTable.get(142508) + nome_certa + StringTable.get(149502);
			keyStore.engineSetKeyEntry(nome_certa_err,keyObj,null,ncert);

			Iterator i = hm.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry)i.next();
				X509CertificateImpl acert = (X509CertificateImpl)me.getValue();

				String dn = acert.getSubject().getFirst(X509Principal.COMMON_NAME);
				if (dn.length() > 32)
					dn = dn.substring(0,32);

				String alias_certa = StringTable.get(142508) + dn + StringTable.get(149565);
				keyStore.engineSetCertificateEntry(alias_certa,acert);
			}

			keyStore.engineStore(null,null);
			userList = null;
		}
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149584),e);
		}
	}

	/**
	 * Deletes the token key and certificate that match entry. A key matches when its toString()
	 * equals that of entry's private key; a certificate matches when it equals entry's leaf. If
	 * several aliases match, only the last one seen of each kind is deleted. The keystore is
	 * stored even when nothing matched.
	 */
	public void deleteEntry(CertificateAndKey entry) throws CryptoDeviceException {

		try { 
			// Reading the leaf makes an entry with a null or empty chain fail here, before any
			// alias is scanned.
			entry.getCertificateChain()[0].getPublicKey();

			Enumeration e_keystore;
			String ss;
			String s_key;

			e_keystore = keyStore.engineAliases();
			PrivateKey tmpKey = entry.getPrivateKey();
			String privAlias = null;
			String aliasCert = null;
			String counter = "";

			while (e_keystore.hasMoreElements()) {
				ss = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),ss);
				if (s_key != null && s_key.equals(StringTable.get(149301))) {
					String name = extractAttribute(StringTable.get(131893),ss);
					String key_alias = StringTable.get(149301);
					if (name != null)
						key_alias = name+StringTable.get(-24761)+s_key;						
					/* recuperar objeto PKCS11PrivateKey */

					PKCS11PrivateKey tmpkey=null;
					try {
						tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(key_alias,null);
						if (tmpkey!=null && tmpkey.toString().equals(tmpKey.toString())) {
							privAlias = key_alias;
						}
					} catch (MultipleItemsException e1) {
						// For a shared label, indexed aliases are probed from 0 upward until one
						// holds the same key or a lookup returns null. Example: if the target sits
						// at index 1, probe 0 misses and probe 1 matches.
						int index = 0;
						String currAlias = key_alias + StringTable.get(149314) + index;
						tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(currAlias,null);
						while (tmpkey!=null) {
							if (tmpkey.toString().equals(tmpKey.toString())) {
								privAlias = currAlias;
								counter = StringTable.get(149314) + index;
								break;
							}
							index++;
							currAlias = key_alias + StringTable.get(149314) + index;
							tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(currAlias,null);
						}
						
					}
				}
				else if (s_key != null && s_key.equals(StringTable.get(149485))) {
					String name = extractAttribute(StringTable.get(131893),ss);
					String cert_alias = StringTable.get(149485);
					if (name != null)
						cert_alias = name+StringTable.get(-24761)+s_key;						

					X509CertificateImpl tmpcert = (X509CertificateImpl)keyStore.engineGetCertificate(cert_alias);
					if (tmpcert!=null && tmpcert.equals(entry.getCertificateChain()[0])) {
						aliasCert = cert_alias;
					}
				}
			}

			if (privAlias!=null) {
				keyStore.engineDeleteEntry(privAlias);
			}

			if (aliasCert!=null) {
				// The certificate is deleted under the exact alias that returned the matching
				// certificate.
				keyStore.engineDeleteEntry(aliasCert);
			}

			keyStore.engineStore(null,null);
		}	 
		catch (KeyStoreException e) {

			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}

	/**
	 * Same key search as deleteEntry, leaving certificates alone; only the last matching alias is
	 * removed, and the keystore is stored either way.
	 */
	public void deleteKey(PrivateKey key) throws CryptoDeviceException {

		try { 

			Enumeration e_keystore;
			String ss;
			String s_key;
			String privAlias = null;
			PKCS11PrivateKey tmpkey = null;
			String counter = "";

			e_keystore = keyStore.engineAliases();
			
			while (e_keystore.hasMoreElements()) {
				ss = (String)e_keystore.nextElement();
				s_key = extractAttribute(StringTable.get(149296),ss);
				
				if (s_key != null && s_key.equals(StringTable.get(149301))) {
					String name = extractAttribute(StringTable.get(131893),ss);
					String key_alias = StringTable.get(149301);
					if (name != null)
						key_alias = name+StringTable.get(-24761)+s_key;						
					/* recuperar objeto PKCS11PrivateKey */
					
					tmpkey = null;
					try {
						tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(key_alias,null);
						if (tmpkey!=null && tmpkey.toString().equals(key.toString())) {
							privAlias = key_alias;
						}
					} catch (MultipleItemsException e1) {
						int index = 0;
						String currAlias = key_alias + StringTable.get(149314) + index;
						tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(currAlias,null);
						while (tmpkey!=null) {
							if (tmpkey.toString().equals(key.toString())) {
								privAlias = currAlias;
								counter = StringTable.get(149314) + index;
								break;
							}
							index++;
							currAlias = key_alias + StringTable.get(149314) + index;
							tmpkey = (PKCS11PrivateKey)keyStore.engineGetKey(currAlias,null);
						}
						
					}
				}
			}

			if (privAlias!=null) {
				keyStore.engineDeleteEntry(privAlias);
			}

			keyStore.engineStore(null,null);
		}	 
		catch (KeyStoreException e) {

			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}
	/**
	 * Deletes every alias, each rebuilt as name field, separator and type field, or as the type
	 * field alone. The keystore is then persisted, and removeAllData also removes every data
	 * object.
	 */
	public void deleteAllEntries() throws CryptoDeviceException {
		try { 
			Enumeration e_keystore;
			String s1, s2;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				s1 = (String)e_keystore.nextElement();
				s2 = extractAttribute(StringTable.get(149296),s1);
				String name = extractAttribute(StringTable.get(131893),s1);
				String key_alias = s2;
				if (name != null)
					key_alias = name+StringTable.get(-24761)+s2;

				keyStore.engineDeleteEntry(key_alias);
			}
			keyStore.engineStore(null,null);
			PKCS11CryptoDevice.this.removeAllData();
		}	 
		catch (KeyStoreException e) {
			e.printStackTrace();
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			e.printStackTrace();
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}

	/**
	 * Deletes only certificate entries whose certificate carries the CA basic constraint; user
	 * certificates and keys stay.
	 */
	public void deleteCACertificates() throws CryptoDeviceException {
		try { 
			Enumeration e_keystore;
			String s1, s2;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				s1 = (String)e_keystore.nextElement();
				s2 = extractAttribute(StringTable.get(149296),s1);
				String name = extractAttribute(StringTable.get(131893),s1);
				String key_alias = s2;
				if (name != null)
					key_alias = name+StringTable.get(-24761)+s2;						

				// An alias without the type field gives a null s2, which does not match here.
				if (StringTable.get(149485).equals(s2)){
					if (isCertificateAuthority((X509CertificateImpl)keyStore.engineGetCertificate(key_alias))) {

						keyStore.engineDeleteEntry(key_alias);
					}
				}
			}
			keyStore.engineStore(null,null);
		}	 
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}


	/**
	 * Every certificate alias holding a certificate equal to cert is deleted, not just the first.
	 */
	public void deleteCertificate(X509CertificateImpl cert) throws CryptoDeviceException {
		try { 
			Enumeration e_keystore;
			String s1, s2;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				s1 = (String)e_keystore.nextElement();
				s2 = extractAttribute(StringTable.get(149296),s1);
				String name = extractAttribute(StringTable.get(131893),s1);
				String key_alias = s2;
				if (name != null)
					key_alias = name+StringTable.get(-24761)+s2;						

				if (StringTable.get(149485).equals(s2)) {
					X509CertificateImpl cert2 = (X509CertificateImpl)keyStore.engineGetCertificate(key_alias);
					if (cert2!=null && cert2.equals(cert)) {
						keyStore.engineDeleteEntry(key_alias);
					}
				}
			}
			keyStore.engineStore(null,null);
		}	 
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}
	/**
	 * Deletes each entry whose type field equals entry 121668 followed by id.
	 */
	public void deleteAllObjects(String id) throws CryptoDeviceException {
		try { 
			Enumeration e_keystore;
			String s1, s2;

			e_keystore = keyStore.engineAliases();
			while (e_keystore.hasMoreElements()) {
				s1 = (String)e_keystore.nextElement();
				s2 = extractAttribute(StringTable.get(149296),s1);
				String name = extractAttribute(StringTable.get(131893),s1);
				String key_alias = s2;
				if (name != null)
					key_alias = name+StringTable.get(-24761)+s2;						

				if (s2.equals(StringTable.get(121668)+id)) {
					keyStore.engineDeleteEntry(key_alias);
				}
			}
			keyStore.engineStore(null,null);
		}	 
		catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (IOException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
		catch (GeneralSecurityException e) {
			throw new CryptoDeviceException(StringTable.get(149445),e);
		}
	}

	/**
	 * Any failure reading the token info becomes a CryptoDeviceException whose message is prefixed
	 * with entry 149399.
	 */
	public boolean hasProtectedAuthenticationPath() throws CryptoDeviceException {
		try {
			return token.getInfo().getFlags().hasProtectedAuthenticationPath();
		}
		catch (Exception e) {
			throw new CryptoDeviceException(StringTable.get(149399) + e.getMessage(),e);
		}
	}

	/**
	 * Builds a PKCS#10 request for kp's public key and the given subject, with s_saa naming the
	 * signature algorithm. The request is signed with kp's private key through a signature factory
	 * on tokenProvider, and the Base64 encoding is returned as a String in the platform charset.
	 */
	public String generateCertRequest(X509Principal principal, String s_saa, KeyPair kp) throws CryptoDeviceException {
		try {
			PKCS10CertificationRequest req = new PKCS10CertificationRequest();

			req.setPublicKey(kp.getPublic());
			req.setSignatureAlgorithm(s_saa);
			req.setSubject(principal);

			PKCS10ProviderConfiguration conf = new PKCS10ProviderConfiguration();
			conf.setSigProtSignatureFactory(new SimpleSignatureFactory(tokenProvider));

			req.sign(kp.getPrivate(),conf);

			return new String(req.getBase64Encoded());
		}
		catch (Exception e) {
			throw new CryptoDeviceException(StringTable.get(149359) + e.getMessage(),e);
		}
	}

	/**
	 * Logs the token out but leaves keyStore and userList in place.
	 */
	public void logout() throws CryptokiException {
		token.logout();
	}

	public int count() {
		return count;
	}

	/**
	 * Replaces keyStore with a fresh load. Returns true only when exactly one alias has a type
	 * field equal to entry 149340, ignoring case, and none has a type field equal to entry 149347.
	 * Example: two of the first kind gives false, and so does one of each. Any error also gives
	 * false.
	 */
	public boolean isReadyForInstall() {
		try {
			keyStore = new PKCS11KeyStoreSpi(new TokenContext(slot));
			keyStore.engineLoad(null, null);

			Enumeration eAll = keyStore.engineAliases();

			boolean pvk = true;
			int nkey = 0;

			while (eAll.hasMoreElements()) {

				String nome_chave = (String)eAll.nextElement();

				String chave = extractAttribute(StringTable.get(149296),nome_chave);

				if (chave.equalsIgnoreCase(StringTable.get(149340))){
					nkey++;
				}
				else if (chave.equalsIgnoreCase(StringTable.get(149347))){
					pvk = false;

				}


			}

			if (nkey!=1) {
				pvk = false;
			}
			return pvk;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Security-officer login with the same ordering as login, but it builds no keystore, so
	 * keyStore and PKCS7ProviderConf keep whatever an earlier login left.
	 */
	public void loginSo(char[] pin) throws GeneralSecurityException, CryptokiException {

		if (keyStore != null ) {
			finalizeKeyStore();
		}

		this.token.logout();

		if (pin != null)
			this.token.loginSo(pin);
		else 
			this.token.loginSo(new char[] {});

	}

	/**
	 * Also replaces keyStore with a fresh load, and returns true when it holds at least one alias.
	 */
	public boolean hasObjects() throws GeneralSecurityException {
		try {
			keyStore = new PKCS11KeyStoreSpi(new TokenContext(slot));
			keyStore.engineLoad(null, null);
			return keyStore.engineAliases().hasMoreElements();
		}
		catch (Exception e) {
			throw new GeneralSecurityException(e.getMessage());
		}
	}

	public int getSlotNumber() {
		return slotNumber;
	}

	/**
	 * Variant of buildUserCertificates that pairs by alias instead of by checkKeyPair. For every
	 * key alias, the chain is read under the name field followed by entry 149322. Entries get a
	 * null label, and CA certificates are not filtered out.
	 */
	private CertificateAndKey[] buildUserCertificatesWithFixLabel() throws UnrecoverableKeyException, NoSuchAlgorithmException {

		ArrayList al = new ArrayList();

		Enumeration e_keystore;
		X509CertificateImpl[] xc;

		String ss;
		String key_alias;
		String cert_alias = null;
		Certificate[] chain;
		Map multilabel = new HashMap();

		e_keystore = keyStore.engineAliases();
		count = 0;
		while (e_keystore.hasMoreElements()) {
			/* Recolhendo RawList */
			ss = (String)e_keystore.nextElement();
			count++;
			if (ss==null) {
				continue;
			}
			ss = commonName(ss,true);
			/* Recupera todos os objetos do tipo chave */
			String x_key = extractAttribute(StringTable.get(149296),ss);
			String ss_how = extractAttribute(StringTable.get(131893),ss);
			if (x_key != null && x_key.equalsIgnoreCase(StringTable.get(149301))) {
				key_alias = ss;
				cert_alias = ss_how+StringTable.get(149322);
				
				Object privKey = null;
				Object cert = null;
				try {
					privKey = keyStore.engineGetKey(key_alias, null);
					cert = keyStore.engineGetCertificateChain(cert_alias);
				} catch (MultipleItemsException e1) {
					// Key and certificate take the same index, so the n-th duplicate key label
					// pairs with the n-th duplicate certificate label. Example: the second throw
					// for key alias K fetches both K and its certificate alias with entry 149314
					// and 1 appended.
					int index=0;
					
					if (multilabel.containsKey(key_alias))
						index = ((Integer)multilabel.get(key_alias)).intValue()+1;
					
					String label_key = key_alias+StringTable.get(149314)+index;
					
					
					privKey = keyStore.engineGetKey(label_key, null);
					
					
					String label_cert = cert_alias+StringTable.get(149314)+index;
					
					cert = keyStore.engineGetCertificateChain(label_cert);
					
					multilabel.put(key_alias,new Integer(index));
					
				}
				
				// A key with no chain under the derived alias, or with an empty chain, is skipped.
				if (privKey!=null && cert!=null) {
					chain = (Certificate[]) cert;
					if (chain==null || chain.length==0) {
						continue;
					}

					xc = new X509CertificateImpl[chain.length];
					for (int i=0;i<xc.length;i++) {
						xc[i] = (X509CertificateImpl)chain[i];
					}

					al.add(new CertificateAndKey(xc,this,null,(PrivateKey)privKey, getProvider()));
				}
			}
		}

		return (CertificateAndKey[])al.toArray(new CertificateAndKey[0]);
	}

	/**
	 * Shares userList with getUserCertificates, so whichever fills the cache first decides what
	 * both methods return.
	 */
	public CertificateAndKey[] getUserCertificatesWithFixLabel() throws GeneralSecurityException {
		if (userList == null)
			userList = buildUserCertificatesWithFixLabel();

		return userList;
	}


	/**
	 * Returns the live keystore, which is null until a login or one of the load methods has run.
	 */
	public PKCS11KeyStoreSpi getKeyStore() {
		return keyStore;
	}

	/**
	 * Returns the first private key, in alias order, that passes checkKeyPair against pubk, or
	 * null when none does. It uses the same alias normalisation, index retry and test plaintext as
	 * buildUserCertificates.
	 */
	public PrivateKey getPrivateKey(PublicKey pubk) throws UnrecoverableKeyException, NoSuchAlgorithmException {

		byte[] tobesigned = StringTable.get(149279).getBytes();

		Enumeration e_keystore;
		Key private_key;

		String ss;
		String s_key;
		Map multilabel = new HashMap();

		e_keystore = keyStore.engineAliases();
		count = 0;
		while (e_keystore.hasMoreElements()) {
			/* Recolhendo RawList */
			ss = (String)e_keystore.nextElement();
			count++;

			if (ss==null) {
				continue;
			}
			ss = commonName(ss,true);

			s_key = extractAttribute(StringTable.get(149296),ss);
			if ((s_key != null && s_key.equalsIgnoreCase(StringTable.get(149301))) || keyStore.engineIsKeyEntry(ss)) {
				try {
					private_key = keyStore.engineGetKey(ss, null);
				} catch (MultipleItemsException e1) {

					int index=0;

					if (multilabel.containsKey(ss))
						index = ((Integer)multilabel.get(ss)).intValue()+1;

					String label = ss+StringTable.get(149314)+index;

					private_key = keyStore.engineGetKey(label, null);

					multilabel.put(ss,new Integer(index));
				}

				if (private_key instanceof SecretKey)
					continue;
				if (private_key instanceof PrivateKey) {
					PrivateKey privk = (PrivateKey)private_key;

					if (checkKeyPair(pubk,privk,tobesigned,getProvider(),StringTable.get(-28461))) {
						return privk;
					}
					else {
						continue;
					}
				}
			}

		}

		return null;

	}

}
