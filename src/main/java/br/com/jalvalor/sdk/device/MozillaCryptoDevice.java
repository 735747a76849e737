/*
 * Reads certificates and private keys from the local Mozilla NSS database through JSS. The
 * constructor initializes CryptoManager on the Mozilla profile directory with a password callback
 * and builds the PKCS #7 configuration. getUserCertificates reads every certificate of the
 * internal key storage token and files each into an InMemoryCertificateManager under its common
 * name. It then pairs each alias in the other-people domain with its private key. getPrivateKey
 * and getSignatureContext use the map and the static token set by getUserCertificates, so that
 * method must run before either of them.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.sdk.device.mozilla.CryptoDevicePassword;
import br.com.jalvalor.sdk.device.mozilla.DefaultPasswordCallback;
import br.com.jalvalor.sdk.manager.InMemoryCertificateManager;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.crypto.CryptoStore;
import org.mozilla.jss.crypto.CryptoToken;
import org.mozilla.jss.crypto.ObjectNotFoundException;
import org.mozilla.jss.crypto.Signature;
import org.mozilla.jss.crypto.SignatureAlgorithm;
import org.mozilla.jss.crypto.TokenException;
import org.mozilla.jss.crypto.X509Certificate;

public class MozillaCryptoDevice extends CryptoDevice {
	private InMemoryCertificateManager certificateManager;
	private CryptoManager cryptoManager;
	/**
	 * Static and set on each getUserCertificates call, and getSignatureContext reads it from
	 * there.
	 */
	private static CryptoToken token;
	/**
	 * Maps a common name to its JSS certificate, and holds only names the manager filed in the
	 * other-people domain.
	 */
	private HashMap certificatesByName;
	private static PKCS7ProviderConfiguration pkcs7Config;
	
	public MozillaCryptoDevice(CryptoDevicePassword password) throws CryptoDeviceException {
		String mozillaDir = Tools.getMozillaDir();
		if (mozillaDir == null) {
			// Without a profile directory there is no NSS database to open, so construction stops
			// here.
			throw new CryptoDeviceException(StringTable.decode(236142)); //$NON-NLS-1$
		}
		
		try {
			CryptoManager.initialize(mozillaDir);
			cryptoManager = CryptoManager.getInstance();
			cryptoManager.setPasswordCallback(new DefaultPasswordCallback(password));
			pkcs7Config = new PKCS7ProviderConfiguration();
			// pkcs7Config is static, so constructing another device replaces the configuration
			// seen by every instance.
			pkcs7Config.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(getProvider()));
			pkcs7Config.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(getProvider()));
		} catch (Exception e) {
			throw new CryptoDeviceException(e.getMessage(), e);
		}
	}
		
	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return pkcs7Config;
	}

	@Override
	protected PrivateKey getPrivateKey(String alias) {
		try {
			// An alias missing from the map passes a null certificate. Lookup failures print a
			// trace and return null.
			return cryptoManager.findPrivKeyByCert((X509Certificate)this.certificatesByName.get(alias));
		} catch (ObjectNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (TokenException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getProvider() {
		return StringTable.decode(236130); //$NON-NLS-1$
	}

	@Override
	public CertificateAndKey[] getUserCertificates()
			throws GeneralSecurityException {
		token = cryptoManager.getInternalKeyStorageToken();
		CryptoStore cs = token.getCryptoStore();
		
		ArrayList list = new ArrayList();
		// The map is rebuilt on every call, so it reflects only the latest read of the token.
		this.certificatesByName = new HashMap();	
		
		//mozilla certficates
		X509Certificate[] mozillaCertificates = null;
		try {
			mozillaCertificates = cs.getCertificates();
		} catch (TokenException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		
		//try to load mozilla certificates into our keyStore
		certificateManager = new InMemoryCertificateManager(null);
		// The in-memory manager is opened with a fixed password taken from the string table.
		final char[] keyStorePassword = StringTable.decode(133465).toCharArray(); //$NON-NLS-1$
		certificateManager.load(keyStorePassword);
		
		for (int i=0;i<mozillaCertificates.length;i++) {
			try {
				X509CertificateImpl impl = new X509CertificateImpl(mozillaCertificates[i].getEncoded());
				// The subject's first common name becomes the alias under which the certificate is
				// stored.
				String commonName = impl.getSubject().getFirst(X509Principal.COMMON_NAME);
				certificateManager.setCertificateEntry(commonName, impl);
				// Only certificates the manager placed in the other-people domain are remembered
				// for later private key lookup.
				if (certificateManager.containsAlias(InMemoryCertificateManager.OTHER_PEOPLE_DOMAIN, commonName)) {
					certificatesByName.put(commonName,mozillaCertificates[i]);
				}
			} catch (Exception e) {
				//skip certificates that cannot be parsed or stored
			} 
		}

		//now add certificate && key
		String[] aliases = certificateManager.aliases(InMemoryCertificateManager.OTHER_PEOPLE_DOMAIN);
		X509CertificateImpl[] impl = null;
		for(int i=0; i<aliases.length;i++) {
			// Each alias of the other-people domain yields one entry, with the chain taken from
			// the manager.
			impl = certificateManager.getCertificateChain(InMemoryCertificateManager.OTHER_PEOPLE_DOMAIN, aliases[i]);
			org.mozilla.jss.crypto.PrivateKey privateKey = null;
			try {
				privateKey = cryptoManager.findPrivKeyByCert((X509Certificate)certificatesByName.get(aliases[i]));
			} catch (ObjectNotFoundException e) {
				privateKey = null;
			} catch (TokenException e) {
				e.printStackTrace();
			}
			list.add(new CertificateAndKey(impl, this, aliases[i], privateKey, this.getProvider()));
		}

		return (CertificateAndKey[])list.toArray(new CertificateAndKey[0]);
	}
	
	/**
	 * Uses the static token from the last getUserCertificates call and returns null after printing
	 * a trace on failure.
	 */
	public static Signature getSignatureContext() {
		try {
			return token.getSignatureContext(SignatureAlgorithm.RSASignatureWithMD5Digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
		}
		return null;
	}
}
