/*
 * Describes a key-pair generator engine backed by a PKCS#11 token. It holds the engine's name and
 * aliases with a KeyPairGeneratorStrategy and names PKCS11KeyPairGeneratorSpi as the class to
 * instantiate. That class's no-argument constructor reads the stored strategy back through
 * getKeyPairGeneratorStrategy. Availability depends only on the provider's token context.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;

public class PKCS11KeyPairGeneratorEngineInfo implements EngineInformation {
	private final EngineNameSpec nameSpec;
	private final KeyPairGeneratorStrategy strategy;

	public PKCS11KeyPairGeneratorEngineInfo(String name,
			KeyPairGeneratorStrategy strategy) {
		this(name, null, strategy);
	}

	public PKCS11KeyPairGeneratorEngineInfo(String name, String[] aliases,
			KeyPairGeneratorStrategy strategy) {
		nameSpec = new EngineNameSpec(name, aliases);
		this.strategy = strategy;
	}

	public EngineType getEngineType() {
		return EngineType.TYPE_KEY_PAIR_GEN;
	}

	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	public Class getEngineClass() {
		return PKCS11KeyPairGeneratorSpi.class;
	}

	/**
	 * True once a provider is returned for the key-pair-generator engine type and its token
	 * context reports the token present; otherwise false.
	 */
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider
				.getLastProvider(this.getEngineType());
		if (prov == null)
			return false;
		if (!prov.getTokenContext().isPresent())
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
	 * Uses the same bracketed dump format as the key-generator info: the name spec and strategy
	 * are written two tabs deeper than tab.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("\n" + tab + "[PKCS11KeyPairGeneratorEngineInfo\n");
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
	public KeyPairGeneratorStrategy getKeyPairGeneratorStrategy(){
		return this.strategy;
	}

}
