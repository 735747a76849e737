package br.com.jalvalor.j128.pbe;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Salt and iteration count plus the parameters of the encryption scheme, if it has any.
 */
public class J128PBEParameterSpec extends PBEParameterSpec {
	private final PBESchemeParameters schemeParams;

	public J128PBEParameterSpec(byte[] salt, int iterationCount, PBESchemeParameters schemeParams) {
		super(salt, iterationCount);
		// When not null, these choose the scheme in PBECipherSpi in place of the alias lookup.
		this.schemeParams = schemeParams;
	}

	/**
	 * @return the scheme parameters, or null when the scheme has none.
	 */
	public PBESchemeParameters getSchemeParams() {
		return schemeParams;
	}
}
