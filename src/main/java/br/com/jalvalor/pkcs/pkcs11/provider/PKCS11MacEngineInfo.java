/*
 * Describes a MAC engine backed by a PKCS#11 token. It keeps the engine's name and aliases, the
 * MAC mechanism, a MacLengthCalculator and a MacParamEncoder, and names PKCS11MacSpi as the engine
 * class. Availability is decided by a SimpleStatusVerifier built around that single mechanism,
 * checked against the token context of the provider returned for the MAC engine type. The getters
 * hand back the mechanism, calculator and encoder given to the constructor.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.SimpleStatusVerifier;

public class PKCS11MacEngineInfo implements EngineInformation {

	private EngineNameSpec nameSpec;
	/**
	 * Verifier built from a one-element array holding mec, so the status check concerns that
	 * mechanism alone.
	 */
	private SimpleStatusVerifier statusVerifier;
	private MechanismType mec;
	private MacLengthCalculator macLengthCalc;
	private MacParamEncoder macParamEncoder;
	public PKCS11MacEngineInfo(String name, MechanismType mec, MacLengthCalculator macLengthCalc, MacParamEncoder macParamEncoder) {
		this(name, null, mec, macLengthCalc, macParamEncoder);
	}
	/**
	 * Every constructor path ends here; the two-argument-shorter form passes null aliases.
	 */
	public PKCS11MacEngineInfo(String name,String[] aliases, MechanismType mec, MacLengthCalculator macLengthCalc, 
			MacParamEncoder macParamEncoder) {
		this.nameSpec = new EngineNameSpec(name, aliases);
		this.statusVerifier = new SimpleStatusVerifier(new MechanismType[] {
				mec });
		this.mec = mec;
		this.macLengthCalc = macLengthCalc;
		this.macParamEncoder = macParamEncoder;
	}

	public Class getEngineClass() {
		return PKCS11MacSpi.class;
	}

	public EngineType getEngineType() {
		return EngineType.TYPE_MAC;
	}

	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	/**
	 * False when no provider is returned for the MAC engine type; otherwise it gives the
	 * verifier's answer for that provider's token context.
	 */
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider.getLastProvider(this
				.getEngineType());
		if (prov == null)
			return false;
		return statusVerifier.getStatus(prov.getTokenContext());
	}

	public void removeValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties, so
		// there is no need to implement this.

	}

	public void addValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties, so
		// there is no need to implement this.
	}
	public MechanismType getMacMechanism(){
		return this.mec;
	}
	public MacLengthCalculator getMacLengthCalculator(){
		return this.macLengthCalc;
	}
	public MacParamEncoder getMacParamEncoder(){
		return this.macParamEncoder;
	}
	/**
	 * Writes the name spec two tabs deeper than tab, then the mechanism type and the closing
	 * bracket.
	 */
	public void toString(StringBuffer sb,String tab){
		sb.append("\n" + tab + "[PKCS11MacEngineInfo\n");
		sb.append(tab + "\tnameSpec:");
		nameSpec.toString(sb, tab + "\t\t");
		sb.append(tab + "\tmechanism type:"+mec+"\n");
		sb.append(tab + "]");
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		toString(sb,"");
		return sb.toString();
	}
}
