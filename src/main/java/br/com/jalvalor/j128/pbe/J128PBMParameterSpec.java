package br.com.jalvalor.j128.pbe;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Salt and iteration count plus the parameters of the MAC scheme, if it has any.
 */
public class J128PBMParameterSpec extends PBEParameterSpec {
	private final PBMSchemeParameters schemeParams;

	public J128PBMParameterSpec(byte[] salt, int iterationCount, PBMSchemeParameters schemeParams) {
		super(salt, iterationCount);
		// When not null, these choose the scheme in PBEMacSpi in place of the alias lookup.
		this.schemeParams = schemeParams;
	}

	/**
	 * @return the scheme parameters, or null when the scheme has none.
	 */
	public PBMSchemeParameters getSchemeParams() {
		return schemeParams;
	}
}
