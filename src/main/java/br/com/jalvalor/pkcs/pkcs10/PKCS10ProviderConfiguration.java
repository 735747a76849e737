package br.com.jalvalor.pkcs.pkcs10;

import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.KeyFactoryFactory;
import br.com.jalvalor.providerconf.SignatureFactory;

/**
 * Factories of the JCA engines a PKCS #10 request uses; each starts at the shared default and a
 * setter given null keeps the current one.
 */
public class PKCS10ProviderConfiguration implements DefaultFactories {

	/**
	 * Signing and verifying keep separate factories, so each can be set on its own.
	 */
	private KeyFactoryFactory pubKeyFactory = DEFAULT_KEY_FACTORY_FACTORY;
	private SignatureFactory sigProtSignatureFactory = DEFAULT_SIGNATURE_FACTORY;
	private SignatureFactory sigProtVerSignatureFactory = DEFAULT_SIGNATURE_FACTORY;

	/**
	 * @return factory of the KeyFactory that rebuilds the request's public key
	 */
	public KeyFactoryFactory getPubKeyFactory() {
		return pubKeyFactory;
	}

	public void setPubKeyFactory(KeyFactoryFactory pubKeyFactory) {
		// Null is ignored rather than rejected, so a getter returns either a value set earlier or
		// the default.
		if (pubKeyFactory != null)
			this.pubKeyFactory = pubKeyFactory;
	}

	/**
	 * @return factory of the Signature that signs the request
	 */
	public SignatureFactory getSigProtSignatureFactory() {
		return sigProtSignatureFactory;
	}

	public void setSigProtSignatureFactory(SignatureFactory sigProtSignatureFactory) {
		if (sigProtSignatureFactory != null)
			this.sigProtSignatureFactory = sigProtSignatureFactory;
	}

	/**
	 * @return factory of the Signature that verifies the request
	 */
	public SignatureFactory getSigProtVerSignatureFactory() {
		return sigProtVerSignatureFactory;
	}

	public void setSigProtVerSignatureFactory(SignatureFactory sigProtVerSignatureFactory) {
		if (sigProtVerSignatureFactory != null)
			this.sigProtVerSignatureFactory = sigProtVerSignatureFactory;
	}
}
