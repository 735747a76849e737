/*
 * Encodes only the MAC length, as an unsigned long through the given LocalEncoder; mechanism and
 * spec are ignored.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

public class GeneralMacParamEncoder implements MacParamEncoder {

	public byte[] encodeMacParams(LocalEncoder enc, MechanismType mec, AlgorithmParameterSpec spec, int macLength) {
		return enc.encodeULong(macLength);
	}

}
