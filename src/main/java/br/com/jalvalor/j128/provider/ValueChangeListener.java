package br.com.jalvalor.j128.provider;

/**
 * Told when a configurable property of an engine changes.
 */
public interface ValueChangeListener {
	/**
	 * @param source the engine whose property changed
	 */
	void valueChanged(EngineInformation source);
}
