package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Encodes the mechanism parameter of a MAC mechanism for the token.
 */
public interface MacParamEncoder {

	byte[] encodeMacParams(LocalEncoder enc, MechanismType mec, AlgorithmParameterSpec spec, int macLength);
}
