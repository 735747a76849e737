/*
 * Key-generation strategy that pairs an algorithm name with one token mechanism and supports only
 * size-based generation. The key size goes into the template as VALUE_LEN unless the strategy was
 * built to ignore it, and no mechanism parameter bytes are produced.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

public class DefaultKeyGeneratorStrategy implements KeyGeneratorStrategy {

	private final MechanismType mec;
	private final String alg;
	/**
	 * When true, keySize is dropped and the template gets no VALUE_LEN.
	 */
	private final boolean ignoreSize;

	public DefaultKeyGeneratorStrategy(final String alg, final MechanismType mec) {
		this(alg, mec, false);
	}

	public DefaultKeyGeneratorStrategy(final String alg, final MechanismType mec, final boolean ignoreSize) {
		this.alg = alg;
		this.mec = mec;
		this.ignoreSize = ignoreSize;
	}

	@Override
	public MechanismType getMechanism() {
		return mec;
	}

	@Override
	public String getAlgorithm() {
		return alg;
	}

	@Override
	public byte[] createParams(final int keySize, final TemplateAttributeMap map,
			@SuppressWarnings("unused") final CryptokiFunctions func) throws InvalidAlgorithmParameterException {
		if (!ignoreSize) {
			// The int size is boxed as a Long attribute; e.g. 128 gives VALUE_LEN 128.
			map.addAttribute(AttributeType.VALUE_LEN, new Long(keySize));
		}
		// Null means there are no mechanism parameters.
		return null;
	}

	@Override
	public byte[] createParams(@SuppressWarnings("unused") final AlgorithmParameterSpec spec,
			@SuppressWarnings("unused") final TemplateAttributeMap map,
			@SuppressWarnings("unused") final CryptokiFunctions func) throws InvalidAlgorithmParameterException {
		// Every spec, null included, is rejected.
		throw new InvalidAlgorithmParameterException("No AlgorithmParameterSpec supported");
	}

	@Override
	public void toString(final StringBuffer sb, @SuppressWarnings("unused") final String tab) {
		sb.append("[").append("DefaultKeyGeneratorStrategy").append(" alg:").append(alg).append(" mechanism:")
				.append(mec).append("]");
	}
}
