package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;

/**
 * Key store engine description; it has no mechanism or token checks.
 */
public class PKCS11KeyStoreEngineInfo implements EngineInformation {
	private final EngineNameSpec nameSpec;

	public PKCS11KeyStoreEngineInfo(String name) {
		this(name, null);
	}

	public PKCS11KeyStoreEngineInfo(String name, String[] aliases) {
		nameSpec = new EngineNameSpec(name, aliases);
	}

	public EngineType getEngineType() {
		return EngineType.TYPE_KEY_STORE;
	}

	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	public Class getEngineClass() {
		return PKCS11KeyStoreSpi.class;
	}

	/**
	 * Always active, regardless of provider or token presence.
	 */
	public boolean isActive() {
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
	 * Prints a fixed tag and ignores the indent, since there are no fields worth listing.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("[PKCS11KeyStoreEngineInfo]");
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

}
