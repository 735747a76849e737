/*
 * Registration record for a cipher engine. It holds the name and aliases, the cipher chain
 * factory, the status verifier and the key wrap strategy factory, and names PKCS11CipherSpi as the
 * engine class. Whether the engine is active is decided at each call. isActive asks the status
 * verifier about the token context of the provider that PKCS11Provider.getLastProvider returns for
 * the cipher engine type. Listener registration is accepted but does nothing, so no value changes
 * are ever reported.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;

/**
 * Class provides information about the engine for PKCS#11 Algorithms
 */
public class PKCS11CipherEngineInfo implements EngineInformation {

	private final EngineNameSpec nameSpec;
	private final CipherChainFactory chainFactory;
	private final StatusVerifier statusVerifier;
	private final KeyWrapStrategyFactory keyWrapStrategyFactory;

	/**
	 * Registers the engine under its name alone, passing null aliases to EngineNameSpec.
	 */
	public PKCS11CipherEngineInfo(String name, CipherChainFactory chainFactory,
			StatusVerifier statusVerifier, KeyWrapStrategyFactory keyWrapStrategyFactory) {
		this(name, null, chainFactory, statusVerifier, keyWrapStrategyFactory);
	}

	public PKCS11CipherEngineInfo(String name, String[] aliases,
			CipherChainFactory chainFactory, StatusVerifier statusVerifier, KeyWrapStrategyFactory keyWrapStrategyFactory) {
		nameSpec = new EngineNameSpec(name, aliases);
		this.chainFactory = chainFactory;
		this.statusVerifier = statusVerifier;
		this.keyWrapStrategyFactory = keyWrapStrategyFactory;
	}

	
	public EngineType getEngineType() {
		return EngineType.TYPE_CIPHER;
	}

	
	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	
	public Class getEngineClass() {
		return PKCS11CipherSpi.class;
	}

	
	/**
	 * Reports inactive when no PKCS11Provider is returned for cipher engines; otherwise the status
	 * verifier's verdict on that provider's token context decides.
	 */
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider
				.getLastProvider(getEngineType());
		if (prov == null) {
			return false;
		}
		return statusVerifier.getStatus(prov.getTokenContext());
	}

	
	public void addValueChangeListener(ValueChangeListener listener) {
	}

	
	public void removeValueChangeListener(ValueChangeListener listener) {
	}

	public CipherChainFactory getChainFactory() {
		return chainFactory;
	}

	
	/**
	 * Appends a bracketed dump and indents nested objects two tabs deeper than tab, so it can be
	 * embedded in a parent's dump.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("\n" + tab + "[PKCS11CipherEngineInfo\n");
		sb.append(tab + "\tnameSpec:");
		nameSpec.toString(sb, tab+"\t\t");
		sb.append("\n" + tab + "\tchainFactory:");
		chainFactory.toString(sb, tab+"\t\t");	
		sb.append("\n" + tab + "\tstatusVerifier:" + statusVerifier);
		sb.append("\n" + tab + "]");
	}

	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public KeyWrapStrategyFactory getKeyWrapStrategyFactory() {
		return keyWrapStrategyFactory;
	}

}
