package br.com.jalvalor.j128.pbe;

import java.util.Set;

/**
 * Creates the MAC schemes registered under its aliases.
 */
public interface PBMSchemeFactory {
	/**
	 * The alias should be one that getAliasSet() lists.
	 */
	PBMScheme createPBMScheme(String alias) throws PBEException;

	/**
	 * @return the aliases the factory serves.
	 */
	Set getAliasSet();
}
