/*
 * Reuses the salt and iteration-count encoding, offering only PBES1 aliases.
 */
package br.com.jalvalor.j128.pbe;

import java.util.Set;

public class PBES1ParamsFactory extends PBEStandardParamsFactory {
	@Override
	public Set getAliasSet() {
		return PBES1SchemeFactory.staticGetAliasSet();
	}
}
