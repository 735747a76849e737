package br.com.jalvalor.pkix.ess;

import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.MessageDigestFactory;

/**
 * Cryptographic provider settings of the ESS classes. The factory starts at its shared default;
 * {@link #REFERENCE} is the configuration used when none is given.
 */
public class ESSProviderConfiguration implements DefaultFactories {

	private static final long serialVersionUID = 1L;

	/** Configuration used by the constructors that take none. */
	public static final ESSProviderConfiguration REFERENCE = new ESSProviderConfiguration();

	/**
	 * Starts at the DefaultFactories default, and only a non-null setter argument replaces it.
	 */
	private MessageDigestFactory certHashMessageDigestFactory = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public ESSProviderConfiguration() {
	}

	/**
	 * @return message digest factory used for the certificate hashes
	 */
	public MessageDigestFactory getCertHashMessageDigestFactory() {
		return certHashMessageDigestFactory;
	}

	/**
	 * Null is ignored; the current factory stays.
	 */
	public void setCertHashMessageDigestFactory(MessageDigestFactory certHashMessageDigestFactory) {
		// Calling this on REFERENCE changes the factory for every user of the default
		// configuration.
		if (certHashMessageDigestFactory != null)
			this.certHashMessageDigestFactory = certHashMessageDigestFactory;
	}
}
