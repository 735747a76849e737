package br.com.jalvalor.jca;

/**
 * A provider whose engines can be switched on and off at run time: DefaultCryptoFactory asks it
 * whether it accepts an algorithm it lists before choosing it.
 */
public interface MutableProvider {

	/**
	 * @param alg the name the caller asked for
	 * @param type the engine type looked up
	 * @return true if the provider serves alg for this engine type now
	 */
	boolean accept(String alg, EngineType type);
}
