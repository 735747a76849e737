/*
 * Returns the MAC length fixed at construction for every mechanism and parameter spec, ignoring
 * both arguments.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

public class ConstMacLengthCalculator implements MacLengthCalculator {

	private final int macLength;

	public ConstMacLengthCalculator(int macLength) {
		this.macLength = macLength;
	}

	public int getMacLength(MechanismType mec, AlgorithmParameterSpec spec) {
		return macLength;
	}

}
