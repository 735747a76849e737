/*
 * Takes the MAC length from a GeneralMacParameterSpec when one is given, and uses the
 * constructor's default for null or any other spec.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

public class GeneralMacLengthCalculator implements MacLengthCalculator {

	private final int defaultMacLength;

	public GeneralMacLengthCalculator(int defaultMacLength) {
		this.defaultMacLength = defaultMacLength;
	}

	public int getMacLength(MechanismType mec, AlgorithmParameterSpec spec) {
		if (spec == null || !(spec instanceof GeneralMacParameterSpec)) {
			return defaultMacLength;
		}
		
		int len = ((GeneralMacParameterSpec) spec).getMacLengthBytes();
		// A negative length, e.g. -1, also falls back to the default.
		if(len < 0) {
			len = defaultMacLength;
		}
		
		return len; 	
	}

}
