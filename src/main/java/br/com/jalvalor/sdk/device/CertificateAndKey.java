package br.com.jalvalor.sdk.device;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.PrivateKey;

/**
 * Um certificado do usuário num dispositivo: a cadeia (o certificado do usuário primeiro), a
 * chave privada e o provider que opera a chave. Quando a chave não veio com o certificado, ela é
 * pedida ao dispositivo pelo alias no primeiro uso.
 */
public class CertificateAndKey {

	private X509CertificateImpl[] certificateChain;

	private CryptoDevice device;

	private String alias;

	private PrivateKey privateKey;

	private String provider;

	public CertificateAndKey(X509CertificateImpl[] certificateChain, CryptoDevice device, String alias, PrivateKey privateKey, String provider) {
		this.certificateChain = certificateChain;
		this.device = device;
		this.alias = alias;
		this.privateKey = privateKey;
		this.provider = provider;
	}

	/**
	 * Returns the array itself, not a copy; changes to it show up here.
	 */
	public X509CertificateImpl[] getCertificateChain() {
		return certificateChain;
	}

	/**
	 * Synchronized so concurrent first uses ask the device once. A null from the device is not
	 * kept, so the next call asks again. Without a device, a missing key stays null.
	 */
	public synchronized PrivateKey getPrivateKey() {
		if (privateKey == null && device != null) {
			privateKey = device.getPrivateKey(alias);
		}
		return privateKey;
	}

	public String getProvider() {
		return provider;
	}
}
