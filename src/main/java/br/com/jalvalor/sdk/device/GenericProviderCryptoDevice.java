/*
 * Builds a crypto device from any JCA key store type and provider. The constructor loads the key
 * store from the given stream with the password. It turns each key entry that has a certificate
 * chain into a CertificateAndKey, and sets both PKCS #7 cipher roles to the given cipher name.
 * Construction fails with CryptoDeviceException if loading fails or no usable entry is found.
 * After construction, the certificate array and PKCS #7 configuration are returned as they were
 * built.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;

public class GenericProviderCryptoDevice extends CryptoDevice {
	private KeyStore keyStore;
	private CertificateAndKey[] certificates;
	private PKCS7ProviderConfiguration pkcs7Config = new PKCS7ProviderConfiguration();
	/**
	 * The same password both opens the key store and unlocks each private key in it.
	 */
	private char[] password;
	private String provider;
	private String cipherName;

	private GenericProviderCryptoDevice(String provider, String keyStoreEngine, String cipherName, InputStream keyStoreStream, char[] password) throws CryptoDeviceException {
		this.provider = provider;
		this.cipherName = cipherName;
		this.password = password;
		
		initialize(keyStoreEngine, keyStoreStream);
	}
	
	private void initialize(String keyStoreEngine, InputStream keyStoreStream) throws CryptoDeviceException {
		try {
			keyStore = CryptoFactory.getFactory().createKeyStore(keyStoreEngine, provider);
			// The store must be loaded before loadCertificates runs, because that method reads
			// aliases and keys from it.
			keyStore.load(keyStoreStream, password);
			certificates = loadCertificates(password);
			// loadCertificates returns an empty array rather than null, so in practice the length
			// test rejects a store with no key entry that has a chain.
			if (certificates == null || certificates.length == 0) {
				throw new CryptoDeviceException(StringTable.decode(145049)); //$NON-NLS-1$
			}
			// Signer signature and recipient key decryption both use one cipher factory built from
			// the same cipher name.
			pkcs7Config.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(cipherName));
			pkcs7Config.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(cipherName));
		} catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.decode(145077)); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			throw new CryptoDeviceException(StringTable.decode(145112)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CryptoDeviceException(StringTable.decode(236284)); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoDeviceException(StringTable.decode(145167)); //$NON-NLS-1$
		} catch (NoSuchProviderException e) {
            e.printStackTrace();
			throw new CryptoDeviceException(StringTable.decode(145192)); //$NON-NLS-1$
		} catch (CertificateException e) {
			throw new CryptoDeviceException(StringTable.decode(145216)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Each call builds a new device and reads the supplied stream again, so a stream cannot be
	 * reused across calls.
	 */
	public static CryptoDevice getInstance(String provider, String keyStoreEngine, String cipherName, InputStream keyStoreStream, char[] password) throws CryptoDeviceException {
		return new GenericProviderCryptoDevice(provider, keyStoreEngine, cipherName, keyStoreStream, password);
	}
	
	@Override
	public CertificateAndKey[] getUserCertificates() throws GeneralSecurityException {
		return certificates;
	}

	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return pkcs7Config;
	}
	
	/**
	 * Walks all aliases and skips non-key entries and entries without a chain. Each certificate is
	 * re-parsed from its DER encoding into X509CertificateImpl, so chains from any provider are
	 * accepted. Any caught exception prints its trace and ends the walk, and the entries collected
	 * so far are returned.
	 */
	private CertificateAndKey[] loadCertificates(char[] password) {
		ArrayList list = new ArrayList();
		X509CertificateImpl[] certificateChain;
		PrivateKey privateKey;
		try {
			Enumeration enumeration = keyStore.aliases();
			while (enumeration.hasMoreElements()) {
				String alias = (String)enumeration.nextElement();
				if (!keyStore.isKeyEntry(alias)) {
					continue;
				}
				Certificate[] chain = keyStore.getCertificateChain(alias);
				if (chain == null) {
					continue;
				}
				certificateChain = new X509CertificateImpl[chain.length];
				for (int i = 0; i < certificateChain.length; i++) {
					certificateChain[i] = new X509CertificateImpl(chain[i].getEncoded());
				}
				// The key is unlocked with the same password that opened the store.
				privateKey = (PrivateKey)keyStore.getKey(alias, password);
				CertificateAndKey certAndKey = new CertificateAndKey(certificateChain, this, alias, privateKey, this.getProvider());
				list.add(certAndKey);
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (X509Exception e) {
			e.printStackTrace();
		}
		return (CertificateAndKey[])list.toArray(new CertificateAndKey[0]);
	}
	
	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	protected PrivateKey getPrivateKey(String alias) {
		return null;
	}	
}
