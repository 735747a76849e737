/*
 * Opens the personal certificate store through the J128MSCAPI provider. load registers that
 * provider or reuses the one already registered under its name, binds the CMS cipher and signature
 * factories to it and opens a PersonalKeyStore. getKeyAndCertificateContainers then lists
 * certificate and key pairs through CertAndKeyFilter and gives each one the chain to use for
 * encryption. keyStore and provider are set only by load, so load must run first.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.j128.mscapi.J128MSCAPI;
import br.com.jalvalor.j128.mscapi.PersonalKeyStore;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.exception.CertAndKeyFilterException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;

import java.io.IOException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;


public class KeyContainerMSCAPI {

	private KeyStoreSpi keyStore;

	private CMSProviderConfiguration pkcs7ProviderConfiguration;

	private Provider provider;

	private boolean userIdLabel = true;
	
	/**
	 * True only after engineLoad succeeds; it stays false if load throws.
	 */
	private boolean loaded;

	/**
	 * Unlike the PKCS#11 path, no token use/release and no label flag are passed to the filter; a
	 * null result becomes an empty array.
	 */
	public CertRef[] getKeyAndCertificateContainers(int purpose) throws KeyContainerException {
		CertRef[] containers = null;
		try {
			containers = new CertAndKeyFilter(keyStore, provider.getName()).filterMSCAPI(new AcceptAllFilter(), purpose);
		} catch (CertAndKeyFilterException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}

		if (containers == null) {
			return new CertRef[0];
		}

		setEncryptionCertificate(containers);

		return containers;
	}

	public PKCS7ProviderConfiguration getPKCS7ProviderConfiguration() {
		return pkcs7ProviderConfiguration;
	}

	public CMSProviderConfiguration getProviderConfiguration() {
		return pkcs7ProviderConfiguration;
	}

	/**
	 * The password is not read; the store is opened with engineLoad(null, null).
	 */
	public void load(char[] password) throws KeyContainerException {

		// The provider is registered only once per JVM, so repeated loads share one instance.
		if(Security.getProvider("J128MSCAPI") ==  null){
			this.provider = new J128MSCAPI();
			Security.addProvider(this.provider);
		}else{
			this.provider = Security.getProvider("J128MSCAPI");
		}
		String provName = this.provider.getName();

		this.pkcs7ProviderConfiguration = new CMSProviderConfiguration();
		this.pkcs7ProviderConfiguration.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(provName));
		this.pkcs7ProviderConfiguration.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(provName));
		this.pkcs7ProviderConfiguration.setSignerInfoSignatureFactory(new SimpleSignatureFactory(provName));
		this.pkcs7ProviderConfiguration.setEncryptedMsgEncCipherFactory(new SimpleCipherFactory(provName));

		this.keyStore = new PersonalKeyStore();

		try {
			this.keyStore.engineLoad(null, null);
			this.loaded = true;
		} catch (IOException e) {
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e);
		} catch (NoSuchAlgorithmException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, e);
		} catch (CertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, e);
		}
	}

	/**
	 * Each container's chain needs at least one certificate, the one checked for encipherment
	 * usage.
	 */
	private void setEncryptionCertificate(CertRef[] containers) {

		if (containers == null || containers.length == 0)
			return;

		X509CertificateImpl[] encryptionCertChain = null;

		for (int i = 0; i < containers.length; i++) {
			X509CertificateImpl[] certChain = containers[i].getCertChain();
			// Enciphering certificates keep their own chain, and the last one found is kept for
			// the others.
			if (isEnciphermentCert(certChain[0])) {
				encryptionCertChain = certChain;
				containers[i].setEncryptCertChain(certChain);
			}
		}

		// Example: containers A (signing) and B (encipherment): A gets B's chain; if none
		// encipher, each keeps its own chain.
		for (int i = 0; i < containers.length; i++) {
			if (containers[i].getEncryptCert() != null)
				continue;

			if (encryptionCertChain == null)
				containers[i].setEncryptCertChain(containers[i].getCertChain());
			else
				containers[i].setEncryptCertChain(encryptionCertChain);
		}
	}

	private boolean isEnciphermentCert(X509CertificateImpl cert) {

		X509Extensions extns = cert.getExtensions();
		if (!extns.hasExtension(X509KeyUsageExtension.OID))
			return false;

		X509KeyUsageExtension keyUsage = (X509KeyUsageExtension) extns.getExtension(X509KeyUsageExtension.OID);

		// Only dataEncipherment or encipherOnly make this true; a missing key usage extension
		// gives false.
		if (keyUsage.isDataEncipherment() || keyUsage.isEncipherOnly()) {
			return true;
		}
		return false;
	}

	public boolean getUseIdLabel() {
		return userIdLabel;
	}

	/**
	 * provider is set only by load, so call this after load.
	 */
	public String getProviderName() {
		return provider.getName();
	}
	
	public boolean isLoaded(){
		return loaded;
	}

}
