package br.com.jalvalor.j128.pbe;

/**
 * Scheme-specific MAC parameters that can name the factory able to build their scheme.
 */
public interface PBMSchemeParameters {
	/**
	 * Returns the factory that builds a scheme for these parameters.
	 */
	PBMSchemeFactory getPBMSchemeFactory();
}
