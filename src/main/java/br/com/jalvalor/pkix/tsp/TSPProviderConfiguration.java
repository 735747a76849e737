package br.com.jalvalor.pkix.tsp;

import br.com.jalvalor.providerconf.DefaultFactories;
import br.com.jalvalor.providerconf.MessageDigestFactory;

/**
 * Cryptographic provider settings of the time-stamp classes. Each factory starts at its shared
 * default; {@link #getReference()} is the configuration used when none is given.
 */
public class TSPProviderConfiguration implements DefaultFactories {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every caller that passes no configuration, so changing its factory affects all of
	 * them.
	 */
	private static final TSPProviderConfiguration reference = new TSPProviderConfiguration();

	/**
	 * The setter never stores null, so this keeps its default or the last non-null factory set.
	 */
	private MessageDigestFactory imprintMessageDigestFactory = DEFAULT_MESSAGE_DIGEST_FACTORY;

	public TSPProviderConfiguration() {
	}

	public static TSPProviderConfiguration getReference() {
		return reference;
	}

	/**
	 * @return message digest factory used for the message imprint
	 */
	public MessageDigestFactory getImprintMessageDigestFactory() {
		return imprintMessageDigestFactory;
	}

	/**
	 * Null is ignored; the current factory stays.
	 */
	public void setImprintMessageDigestFactory(MessageDigestFactory imprintMessageDigestFactory) {
		if (null != imprintMessageDigestFactory)
			this.imprintMessageDigestFactory = imprintMessageDigestFactory;
	}
}
