/*
 * Wraps a Mozilla JSS key and certificate store as a CryptoDevice that callers reach through a
 * shared instance from getInstance. Building the device takes the provider name from a
 * CertificateReposMozillaHandler, points the PKCS#7 signer and recipient cipher factories at that
 * provider, and initializes the JSS CryptoManager on a database directory under the user's home. A
 * later login call loads the user's certificates through the handler and stores each aliased
 * certificate with its private key and chain, which getUserCertificates then returns. Token
 * helpers list external token names, read a token's certificates, or make a token the current
 * thread's token.
 */
package br.com.jalvalor.sdk.device;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.util.libs.DownloadLibs;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mozilla.jss.CertDatabaseException;
import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.InitializationValues;
import org.mozilla.jss.KeyDatabaseException;
import org.mozilla.jss.NotInitializedException;
import org.mozilla.jss.NoSuchTokenException;
import org.mozilla.jss.crypto.AlreadyInitializedException;
import org.mozilla.jss.crypto.CryptoToken;
import org.mozilla.jss.crypto.TokenException;
import org.mozilla.jss.pkcs11.PK11Token;
import org.mozilla.jss.util.PasswordCallback;

public class SCJSSCryptoDevice extends CryptoDevice{

	/**
	 * Shared device built lazily by getInstance(); getInstance(int) replaces it with a new object.
	 */
	private static SCJSSCryptoDevice instance;
	/**
	 * Name of the handler's JCA provider; getProvider returns it and it is passed to the cipher
	 * factories and to each CertificateAndKey.
	 */
	private String jssprovider= "";
	private PKCS7ProviderConfiguration pKCS7ProviderConfiguration = null;
	/**
	 * Holds the result of the last successful login, with one entry per certificate that had an
	 * alias; null until a login succeeds.
	 */
	private CertificateAndKey[] certificateAndKey = null;
	private PrivateKey privateKey = null;
	private CertificateReposMozillaHandler certificateReposMozillaHandler = null;

	/**
	 * The CryptoManager is initialized on a database under the user's home in sdk-web/Mozilla;
	 * initialization failures other than an already initialized CryptoManager are thrown as
	 * CryptoDeviceException.
	 */
	private SCJSSCryptoDevice() throws CryptoDeviceException {
		certificateReposMozillaHandler = new CertificateReposMozillaHandler();
		// The provider name is read before the cipher factories are built, because getProvider
		// returns this field.
		jssprovider = certificateReposMozillaHandler.getProvider().getName();

		pKCS7ProviderConfiguration = new PKCS7ProviderConfiguration();

		//Assinantes e RecipientInfo usam o provider deste dispositivo
		pKCS7ProviderConfiguration.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(getProvider()));
		pKCS7ProviderConfiguration.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(getProvider()));
		
		// For a home directory of /home/u on a Unix-like system this gives
		// /home/u/sdk-web/Mozilla.
		String dbDir = System.getProperty("user.home") + File.separator +"sdk-web" + File.separator + "Mozilla";
		InitializationValues initValues = new InitializationValues(dbDir);
		PasswordCallback passwordCallback = new DefaultGUIPasswordCallbackForMozilla();
		try {
			CryptoManager.initialize(initValues);
			// The handler is initialized on the same CryptoManager that was just set up, so it
			// uses the database in dbDir.
			initialize(CryptoManager.getInstance(), passwordCallback);
		} catch (KeyDatabaseException e) {
			throw new CryptoDeviceException("Can not initialize CryptoManager. " + e.getMessage());
		} catch (CertDatabaseException e) {
			throw new CryptoDeviceException("Can not initialize CryptoManager. " + e.getMessage());
		} catch (AlreadyInitializedException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			throw new CryptoDeviceException("Can not initialize CryptoManager. " + e.getMessage());
		} catch (NotInitializedException e) {
			throw new CryptoDeviceException("Can not initialize CryptoManager. " + e.getMessage());
		}

	}

	@Deprecated
	private SCJSSCryptoDevice(int slotNumber) throws CryptoDeviceException {
		// Builds the same device as the no-argument constructor.
		this();
	}

	public static SCJSSCryptoDevice getInstance() throws GeneralSecurityException, CryptoDeviceException {
		// The native Mozilla libraries are checked before any JSS class is touched, so an
		// unsupported platform fails with a CryptoDeviceException instead of a load error.
		if (!DownloadLibs.mozillaLibsOk()) {
			throw new CryptoDeviceException("Essa classe n\u00e3o suporta esta plataforma.");
		}

		try{
			// The device is created only on the first call, and every later call returns the same
			// object.
			if(instance == null){
				instance = new SCJSSCryptoDevice();
			}
		} catch(Exception e){
			// Any construction failure, including a CryptoDeviceException, is rethrown wrapped in
			// a GeneralSecurityException with the original as its cause.
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		return instance;
	}

	@Deprecated
	public static SCJSSCryptoDevice getInstance(int slotNumber) throws GeneralSecurityException{
		try{
			// Unlike getInstance(), this always builds a new device and overwrites the shared
			// instance.
			instance = new SCJSSCryptoDevice(slotNumber);
		} catch(Exception e){
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		return instance;
	}

	public void initialize(String dbDir, PasswordCallback passwordCallback) throws CryptoDeviceException {
		try {
			// The handler opens its own CryptoManager on dbDir, and its failure is rethrown with a
			// prefixed message.
			certificateReposMozillaHandler.initCryptoManager(dbDir, passwordCallback);
		} catch (CryptoDeviceException ex) {
			throw new CryptoDeviceException("Can not initialize CertificateReposMozilla. " +  ex.getLocalizedMessage());
		}
	}

	public void initialize(CryptoManager cryptoManager, PasswordCallback passwordCallback) throws CryptoDeviceException {
		try {
			// Reuses an already initialized CryptoManager, and the constructor goes through this
			// overload.
			certificateReposMozillaHandler.initCryptoManager(cryptoManager, passwordCallback);
		} catch (CryptoDeviceException ex) {
			throw new CryptoDeviceException("Can not initialize CertificateReposMozilla. " + ex.getLocalizedMessage());
		}
	}
	
	
	@Override
	public void removeProvider() {				
	}	
	
	public void login(String token, char[] password) throws CryptoDeviceException {
		try {
			// The named token becomes the current thread's token, and a missing or uninitialized
			// token is only printed, so login goes on to load certificates.
			useToken(token);
		} catch (NotInitializedException e) {			
			e.printStackTrace();
		} catch (NoSuchTokenException e) {
			e.printStackTrace();
		}
		//only the certificates of the given token are searched
		boolean inExternalOnly = true;
		certificateReposMozillaHandler.loadMyCerts(password, inExternalOnly);

		Collection<X509CertificateImpl> certificates = null;
		int firstk = 0;
		// Because inExternalOnly is fixed to true, the loop below runs only the k = 1 pass, which
		// reads certificates from the named token.
		if (inExternalOnly){
			firstk = 1;
		} 
		for (int k = firstk; k < 2; k++){
			if (k==0){
				certificates = (Collection<X509CertificateImpl>) certificateReposMozillaHandler.getMyCertificates();
			}
			else {
				certificates = (Collection<X509CertificateImpl>) certificateReposMozillaHandler.getMyCertificatesFromToken(token);
			}
			if ((certificates != null) && (certificates.size()>0)){
				// The array is sized to all certificates and then trimmed to those that had an
				// alias, so it is non-empty only if at least one certificate had an alias.
				certificateAndKey = new CertificateAndKey[certificates.size()];
				int i = 0;			
				for (X509CertificateImpl x509 : certificates){
					// Certificates without an alias are skipped, so they get no slot in the
					// result.
					String alias = certificateReposMozillaHandler.retrieveAliasFromCertificate(x509);
					if(alias != null){
						PrivateKey certPrvKey = certificateReposMozillaHandler.getPrivateKey(alias);
						Collection<X509Certificate>  collOfCerts = (Collection<X509Certificate>) certificateReposMozillaHandler.getCertificateChain(alias);
						X509CertificateImpl[] certChain = null;
						if(collOfCerts != null && collOfCerts.size() > 0){
							certChain = new X509CertificateImpl[collOfCerts.size()];
							int j = 0;
							for (X509Certificate _certChain : collOfCerts) {
								certChain[j++] = (X509CertificateImpl) _certChain;
							}
							certificateAndKey[i++] = new CertificateAndKey(certChain, this, alias, certPrvKey, getProvider());
						} else {
							// A single aliased certificate without a chain aborts the whole login,
							// even if other certificates were usable.
							throw new CryptoDeviceException("Can not get the Certificate Chain from alias");
						}
					}
				}
				// Trims unused slots: with 3 certificates of which 2 have an alias, the array of
				// length 3 becomes length 2.
				certificateAndKey = Arrays.copyOf(certificateAndKey, i);
				if (certificateAndKey.length>0){
					return;
				}
			}
		}
		// Reached when the token yields no certificates or none with an alias, and
		// certificateAndKey may then hold an empty array.
		throw new CryptoDeviceException("Can not find Certificates in the Mozilla\u00ef\u00bf\u00bds Certificate Repository");
	}

	public void login(char[] password, boolean inExternalOnly) throws CryptoDeviceException {
		// The handler loads the certificates with the password, and the loop below then reads them
		// from the handler's collections.
		certificateReposMozillaHandler.loadMyCerts(password, inExternalOnly);
		//unless inExternalOnly, the regular repository is searched first, then the external tokens

		Collection<X509CertificateImpl> certificates = null;
		int firstk = 0;
		if (inExternalOnly){
			firstk = 1;
		} 
		// With inExternalOnly false, pass 0 reads the regular repository and pass 1 the external
		// tokens, and the method returns at the first pass that gives at least one aliased entry.
		// For example, if the regular repository is empty, only the token certificates end up in
		// certificateAndKey.
		for (int k = firstk; k < 2; k++){
			if (k==0){
				certificates = (Collection<X509CertificateImpl>) certificateReposMozillaHandler.getMyCertificates();
			}
			else {
				certificates = (Collection<X509CertificateImpl>) certificateReposMozillaHandler.getMyCertificatesFromExternalTokens();
			}
			if ((certificates != null) && (certificates.size()>0)){
				certificateAndKey = new CertificateAndKey[certificates.size()];
				int i = 0;			
				for (X509CertificateImpl x509 : certificates){
					String alias = certificateReposMozillaHandler.retrieveAliasFromCertificate(x509);
					if(alias != null){
						PrivateKey certPrvKey = certificateReposMozillaHandler.getPrivateKey (alias);
						Collection<X509Certificate>  collOfCerts = (Collection<X509Certificate>) certificateReposMozillaHandler.getCertificateChain(alias);
						X509CertificateImpl[] certChain = null;
						if(collOfCerts != null && collOfCerts.size() > 0){
							certChain = new X509CertificateImpl[collOfCerts.size()];
							int j = 0;
							for (X509Certificate _certChain : collOfCerts) {
								certChain[j++] = (X509CertificateImpl) _certChain;
							}
							certificateAndKey[i++] = new CertificateAndKey(certChain, this, alias,  certPrvKey, getProvider());
						} else {
							throw new CryptoDeviceException("Can not get the Certificate Chain from alias");
						}
					}
				}
				// The array is trimmed to the aliased entries, and an empty result lets the loop
				// go on to the next pass.
				certificateAndKey = Arrays.copyOf(certificateAndKey, i);
				if (certificateAndKey.length>0){
					return;
				}
			}
		}
		// Reached when neither searched pass produced an aliased certificate.
		throw new CryptoDeviceException("Can not find Certificates in the Mozilla\u00ef\u00bf\u00bds Certificate Repository");		
	}

	@Override
	public Token getToken() {
		return null;
	}


	/*
	 * Retrieves the names of the external tokens.
	 */
	@SuppressWarnings({"unchecked", "unchecked"})
	public String[] getTokens() throws CryptoDeviceException{
		// A set collapses tokens that share a name, so the returned array has no duplicates and no
		// defined order.
		Set<String> tokensSet = new HashSet<String>();
		String[] tokens = null;
		try{
			CryptoManager cryptoManagerInstance = CryptoManager.getInstance();
			for(Enumeration en2 = 
				cryptoManagerInstance.getExternalTokens(); en2.hasMoreElements();) {
				PK11Token item = (PK11Token)en2.nextElement();
				tokensSet.add(item.getName());				
			}
			tokens = new String[tokensSet.size()];
			tokensSet.toArray(tokens);
		}catch(NotInitializedException e){
			//Consider to throw CryptoDeviceException
			e.printStackTrace();		
		}
		// Null when the CryptoManager is not initialized, and an empty array when there are no
		// external tokens.
		return tokens;
	}

	/*
	 * Retrieves the certificates of the external token with the given label.
	 */
	@SuppressWarnings("unchecked")
	public org.mozilla.jss.crypto.X509Certificate[] getCertificatesFromToken(String tokenLabel){
		org.mozilla.jss.crypto.X509Certificate[] certificates = null;
		
		try {
			CryptoManager cryptoManagerInstance = CryptoManager.getInstance();			
			for(Enumeration en2 = cryptoManagerInstance.getExternalTokens(); en2.hasMoreElements();) {
				PK11Token token = (PK11Token)en2.nextElement();
				// Names are compared exactly, and if several tokens share the label, the
				// certificates of the last one enumerated are returned. The result is null when no
				// token matches or the store read fails.
				if(token.getName().equals(tokenLabel)){
					//Refresh token certificates
					certificates = token.getCryptoStore().getCertificates();										
				}
			}
		} catch (TokenException e) {
			//Consider to throw CryptoDeviceException
			e.printStackTrace();
		} catch (NotInitializedException e) {
			//Consider to throw CryptoDeviceException
			e.printStackTrace();
		}

		return certificates;
	}	

	/*
	 * Sets the token.
	 */
	public void useToken(String tokenLabel) throws NotInitializedException, NoSuchTokenException{		   
		CryptoManager cryptoManagerInstance = CryptoManager.getInstance();
		CryptoToken token = cryptoManagerInstance.getTokenByName(tokenLabel);
		
		// The thread token applies only to the calling thread, so a login on another thread does
		// not see this choice.
		cryptoManagerInstance.setThreadToken(token);
	}  

	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return pKCS7ProviderConfiguration;
	}

	@Override
	protected PrivateKey getPrivateKey(String alias) {
		// The alias argument is not consulted, and the privateKey field is returned as is.
		return privateKey;
	}

	@Override
	public String getProvider() {
		return jssprovider;
	}

	@Override
	public CertificateAndKey[] getUserCertificates() throws GeneralSecurityException {
		// Returns the array from the last successful login, or null before any login.
		return certificateAndKey;
	}		
}
