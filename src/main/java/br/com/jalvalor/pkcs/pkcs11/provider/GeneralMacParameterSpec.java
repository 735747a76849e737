package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The MAC length of a general-length MAC mechanism; a negative length asks for the default.
 */
public class GeneralMacParameterSpec implements AlgorithmParameterSpec {

	private final int macLengthBytes;

	public GeneralMacParameterSpec(int macLengthBytes) {
		// No range check is made here, so a negative value is kept and means the default.
		this.macLengthBytes = macLengthBytes;
	}

	public int getMacLengthBytes() {
		return macLengthBytes;
	}
}
