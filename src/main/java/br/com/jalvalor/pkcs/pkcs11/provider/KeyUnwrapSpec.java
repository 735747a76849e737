package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Unwrap parameters: the cipher's own parameters and the template the unwrapped key gets on the
 * token.
 */
public class KeyUnwrapSpec implements AlgorithmParameterSpec {

	private final AlgorithmParameterSpec cipherSpec;
	private final TemplateAttributeMap keyTemplate;

	/**
	 * Both parts are kept as given; nothing is copied or checked.
	 */
	public KeyUnwrapSpec(AlgorithmParameterSpec cipherSpec, TemplateAttributeMap keyTemplate) {
		this.cipherSpec = cipherSpec;
		this.keyTemplate = keyTemplate;
	}

	public AlgorithmParameterSpec getCipherSpec() {
		return cipherSpec;
	}

	public TemplateAttributeMap getKeyTemplate() {
		return keyTemplate;
	}
}
