package br.com.jalvalor.j128.pbe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The PBKDF2 schemes: every registered PRF paired with every registered engine, under the alias
 * of the pair. Built on each call, so later registrations show up.
 */
public class PBKDF2SchemeFactory {

	private PBKDF2SchemeFactory() {
	}

	/**
	 * @param type PBKDF2EngineScheme.PBMAC or PBKDF2EngineScheme.PBE, or -1 for both
	 */
	private static Map getSchemes(int type) {
		// Pairs are rebuilt from the registries on every call. When two pairs share an alias, the
		// later one stays.
		Map result = new HashMap();
		PBKDF2PrfScheme[] prfs = PBKDF2PrfScheme.getSchemes();
		PBKDF2EngineScheme[] engines = PBKDF2EngineScheme.getSchemes();
		for (int i = 0; i < prfs.length; i++) {
			for (int j = 0; j < engines.length; j++) {
				// A negative type skips this filter, so every engine is paired.
				if (type >= 0 && engines[j].getType() != type)
					continue;
				PBKDF2Scheme scheme = new PBKDF2Scheme(prfs[i], engines[j]);
				result.put(scheme.getAlias(), scheme);
			}
		}
		return result;
	}

	/**
	 * @return the scheme of the alias, or null if no PRF and engine pair has it.
	 */
	public static PBKDF2Scheme getScheme(String alias) {
		return (PBKDF2Scheme) getSchemes(-1).get(alias);
	}

	public static Set getAliases() {
		// The set belongs to a fresh map, so changing it touches no registry.
		return getSchemes(-1).keySet();
	}

	/**
	 * @param type PBKDF2EngineScheme.PBMAC or PBKDF2EngineScheme.PBE
	 */
	public static Set getAliases(int type) {
		return getSchemes(type).keySet();
	}
}
