package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The length (in bytes) of the MAC a mechanism makes with the given parameters.
 */
public interface MacLengthCalculator {

	int getMacLength(MechanismType mec, AlgorithmParameterSpec spec);
}
