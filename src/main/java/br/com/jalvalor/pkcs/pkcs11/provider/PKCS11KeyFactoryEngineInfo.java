/*
 * Registration record for a key factory engine. It holds the name, the aliases and the
 * KeyFactoryStrategy that PKCS11KeyFactorySpi's no-argument constructor reads back, and names
 * PKCS11KeyFactorySpi as the engine class. The engine counts as active only while getLastProvider
 * returns a provider whose token context reports a token present. Listeners are ignored.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;

/**
 * Class provides information about the engine for PKCS#11 Algorithms
 */
public class PKCS11KeyFactoryEngineInfo implements EngineInformation {

	private final EngineNameSpec nameSpec;
	private final KeyFactoryStrategy strategy;

	public PKCS11KeyFactoryEngineInfo(String name, KeyFactoryStrategy strategy) {
		this(name, null, strategy);
	}

	public PKCS11KeyFactoryEngineInfo(String name, String[] aliases,
			KeyFactoryStrategy strategy) {
		nameSpec = new EngineNameSpec(name, aliases);
		this.strategy = strategy;
	}

	
	public EngineType getEngineType() {
		return EngineType.TYPE_KEY_FACTORY;
	}

	
	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	
	public Class getEngineClass() {
		return PKCS11KeyFactorySpi.class;
	}

	
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider
				.getLastProvider(getEngineType());
		if (prov == null) {
			return false;
		}
		// No status verifier is involved here: token presence alone decides.
		if (!prov.getTokenContext().isPresent()) {
			return false;
		}
		return true;
	}

	
	public void addValueChangeListener(ValueChangeListener listener) {
	}

	
	public void removeValueChangeListener(ValueChangeListener listener) {
	}

	
	/**
	 * Appends a bracketed dump and indents the name spec and strategy two tabs deeper than tab,
	 * for nesting in a parent's dump.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("\n" + tab + "[PKCS11KeyFactoryEngineInfo\n");
		sb.append(tab + "\tnameSpec:");
		nameSpec.toString(sb, tab+"\t\t");
		sb.append("\n" + tab + "\tstrategy:");
		strategy.toString(sb, tab+"\t\t");	
		sb.append("\n" + tab + "]");
	}

	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public KeyFactoryStrategy getKeyFactoryStrategy() {
		return strategy;
	}

}
