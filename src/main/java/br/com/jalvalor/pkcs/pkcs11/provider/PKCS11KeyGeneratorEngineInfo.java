/*
 * Describes a secret-key generator engine backed by a PKCS#11 token. It pairs the engine's name
 * and aliases with a KeyGeneratorStrategy and reports PKCS11KeyGeneratorSpi as the class to
 * instantiate. isActive ties the engine's availability to the provider's token context. The stored
 * strategy is what PKCS11KeyGeneratorSpi's no-argument constructor reads back through
 * getKeyGeneratorStrategy.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.KeyGeneratorStrategy;

public class PKCS11KeyGeneratorEngineInfo implements EngineInformation {
	private final EngineNameSpec nameSpec;
	private final KeyGeneratorStrategy strategy;

	public PKCS11KeyGeneratorEngineInfo(String name,
			KeyGeneratorStrategy strategy) {
		// The name-only form passes a null alias array on to EngineNameSpec.
		this(name, null, strategy);
	}

	public PKCS11KeyGeneratorEngineInfo(String name, String[] aliases,
			KeyGeneratorStrategy strategy) {
		nameSpec = new EngineNameSpec(name, aliases);
		this.strategy = strategy;
	}

	public EngineType getEngineType() {
		return EngineType.TYPE_KEY_GEN;
	}

	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	public Class getEngineClass() {
		return PKCS11KeyGeneratorSpi.class;
	}

	/**
	 * Active only when a provider is returned for the key-generator engine type, its token is
	 * present, and the token lists the strategy's mechanism. The first check that fails returns
	 * false.
	 */
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider
				.getLastProvider(this.getEngineType());
		if (prov == null)
			return false;
		if (!prov.getTokenContext().isPresent())
			return false;
		if (!prov.getTokenContext().hasMechanism(strategy.getMechanism()))
			return false;
		return true;
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties and therefore does
		// not have value-changing properties.
	}

	public void removeValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties and therefore does
		// not have value-changing properties.
	}

	/**
	 * Appends a bracketed, multi-line dump in which the nested name spec and strategy are written
	 * two tabs deeper than tab.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("\n" + tab + "[PKCS11KeyGeneratorEngineInfo\n");
		sb.append(tab + "\tnameSpec:");
		nameSpec.toString(sb, tab + "\t\t");
		sb.append("\n" + tab + "\tstrategy:");
		strategy.toString(sb, tab + "\t\t");
		sb.append("\n" + tab + "]");
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public KeyGeneratorStrategy getKeyGeneratorStrategy() {
		return this.strategy;
	}
}
