package br.com.jalvalor.j128.pbe;

import java.util.Set;

/**
 * Creates the encryption schemes registered under its aliases.
 */
public interface PBESchemeFactory {
	/**
	 * The alias should be one that getAliasSet() lists.
	 */
	PBEScheme createPBEScheme(String alias) throws PBEException;

	/**
	 * @return the aliases the factory serves.
	 */
	Set getAliasSet();
}
