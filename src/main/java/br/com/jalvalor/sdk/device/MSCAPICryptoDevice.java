/*
 * Exposes the certificates of a key store, whose type and provider name come from the string
 * table, as a crypto device. Initialization loads the store with no stream or password and keeps
 * key entries whose own certificate is not a CA. It also points both PKCS #7 cipher factories at
 * the provider name. Private keys are not loaded with the certificates; getPrivateKey fetches them
 * by alias when needed.
 */
package br.com.jalvalor.sdk.device;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;

public class MSCAPICryptoDevice extends CryptoDevice {
	private KeyStore keyStore;
	private CertificateAndKey[] certificates;
	/**
	 * The field is static, so all instances share it and the latest initialize call decides its
	 * value.
	 */
	private static PKCS7ProviderConfiguration pkcs7Conf;
	
	private MSCAPICryptoDevice() throws CryptoDeviceException {
		initialize();
	}
	
	private void initialize() throws CryptoDeviceException {
		try {
			keyStore = CryptoFactory.getFactory().createKeyStore(StringTable.decode(236275), StringTable.decode(137892)); //$NON-NLS-1$
			// Both the stream and the password are null, so no file is read here.
			keyStore.load(null, null);
			// The result may be empty, and unlike the generic and PKCS #12 devices this is not
			// treated as an error.
			certificates = loadCertificates(null);
			pkcs7Conf = new PKCS7ProviderConfiguration();
			pkcs7Conf.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(getProvider()));
			pkcs7Conf.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(getProvider()));
		} catch (KeyStoreException e) {
			throw new CryptoDeviceException(StringTable.decode(145077)); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			throw new CryptoDeviceException(StringTable.decode(145112)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CryptoDeviceException(StringTable.decode(236284)); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoDeviceException(StringTable.decode(145167)); //$NON-NLS-1$
		} catch (NoSuchProviderException e) {
			throw new CryptoDeviceException(StringTable.decode(145192)); //$NON-NLS-1$
		} catch (CertificateException e) {
			throw new CryptoDeviceException(StringTable.decode(145216)); //$NON-NLS-1$
		}
	}
	
	public static MSCAPICryptoDevice getInstance() throws CryptoDeviceException {
		return new MSCAPICryptoDevice();
	}
	
	@Override
	public CertificateAndKey[] getUserCertificates() throws GeneralSecurityException {
		return certificates;
	}

	@Override
	public PKCS7ProviderConfiguration getPKCS7ProviderConf() {
		return pkcs7Conf;
	}	
	
	/**
	 * Each chain element is cast, not re-parsed, so the provider must return X509CertificateImpl
	 * instances; a ClassCastException would escape because only KeyStoreException is caught.
	 */
	private CertificateAndKey[] loadCertificates(char[] password) {
		ArrayList list = new ArrayList();
		X509CertificateImpl[] certificateChain;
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
					certificateChain[i] = (X509CertificateImpl)chain[i];
				}
				// Entries carry a null key here, and getPrivateKey supplies the key later by
				// alias.
				CertificateAndKey key = new CertificateAndKey(certificateChain, this, alias, null, getProvider());
				// Only the first chain element, the entry's own certificate, decides whether the
				// entry is kept; CA entries are dropped.
				if (!isCaCertificate(key.getCertificateChain()[0])) {
					list.add(key);
				}
			}
		} catch (KeyStoreException e) {
		}
		return (CertificateAndKey[])list.toArray(new CertificateAndKey[0]);
	}
	
	@Override
	protected PrivateKey getPrivateKey(String alias) {
		try {
			// The key is read with a null password, and any failure, including a failed cast,
			// yields null.
			return (PrivateKey)keyStore.getKey(alias, null);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public String getProvider() {
		return StringTable.decode(137892); //$NON-NLS-1$
	}
	
	/**
	 * Returns true only when a basic constraints extension is present and marks the certificate as
	 * a CA. A certificate with no extensions, or without that extension, counts as an end-entity
	 * certificate.
	 */
	private boolean isCaCertificate(X509CertificateImpl certificate) {
		X509Extensions extensions = certificate.getExtensions();
		if (extensions == null) {
			return false;
		}
		if (extensions.hasExtension(X509BasicConstraintsExtension.OID)) {
			X509BasicConstraintsExtension basicConstraints = (X509BasicConstraintsExtension)extensions.getExtension(X509BasicConstraintsExtension.OID);
			return basicConstraints.isCa();
		}
		return false;
	}	
}
