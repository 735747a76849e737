/*
 * Supplies no mechanism parameters: encodeMacParams returns null whatever encoder, mechanism, spec
 * or MAC length it gets.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

public class NullMacParamEncoder implements MacParamEncoder {

	public byte[] encodeMacParams(LocalEncoder enc, MechanismType mec, AlgorithmParameterSpec spec, int macLength) {
		return null;
	}

}
