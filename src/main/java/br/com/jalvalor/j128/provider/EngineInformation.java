package br.com.jalvalor.j128.provider;

import br.com.jalvalor.jca.EngineType;

/**
 * Description of one engine of a {@link StructuredProvider}: its type, names and class, and
 * whether it can serve now.
 */
public interface EngineInformation {
	EngineType getEngineType();

	/**
	 * The name and aliases are the keys the provider registers this engine under.
	 */
	EngineNameSpec getNameSpec();

	/**
	 * @return the SPI class of the engine; it has a public no-argument constructor
	 */
	Class getEngineClass();

	/**
	 * @return true if the engine can serve requests now
	 */
	boolean isActive();

	void addValueChangeListener(ValueChangeListener listener);

	void removeValueChangeListener(ValueChangeListener listener);

	/**
	 * Appends a description to sb, with tab as the indent.
	 */
	void toString(StringBuffer sb, String tab);
}
