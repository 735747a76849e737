package br.com.jalvalor.j128.provider;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;

import java.security.Provider;
import java.security.KeyPairGeneratorSpi;

/**
 * KeyPairGeneratorSpi of a {@link StructuredProvider}. The provider and engine information are those of the
 * CryptoFactory lookup that created the engine on this thread, so they can be read from the
 * subclass constructor.
 */
public abstract class StructuredKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

	/**
	 * @return the provider this engine was looked up from
	 */
	public Provider getProvider() {
		// Reliable during construction. After a later key pair generator lookup on this thread, it
		// names that lookup's provider.
		return StructuredProvider.getLastProvider(EngineType.TYPE_KEY_PAIR_GEN);
	}

	/**
	 * @return the engine information the provider registered for the algorithm looked up, or null
	 *         when the provider is not a StructuredProvider
	 */
	public EngineInformation getEngineInformation() {
		Provider provider = getProvider();
		if (!(provider instanceof StructuredProvider))
			return null;
		// Found by the algorithm name of the same last lookup. Null if the provider registered no
		// engine for it.
		return ((StructuredProvider) provider).getEngineInformation(EngineType.TYPE_KEY_PAIR_GEN,
				CryptoFactory.getFactory().getLastAlg(EngineType.TYPE_KEY_PAIR_GEN));
	}
}
