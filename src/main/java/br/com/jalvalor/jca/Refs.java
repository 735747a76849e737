/*
 * Keeps one mutable record per engine type, holding a provider, an algorithm and an alias, and
 * creates that record on first access.
 */
package br.com.jalvalor.jca;

import java.security.Provider;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements a map of providers, algorithms and aliases by EngineType
 */
class Refs {

	private final Map refs = new HashMap();
	
	/**
	 * Every getter and setter goes through here, so even a read adds an entry for its type.
	 */
	public Ref getRef(EngineType type) {
		Ref ref = (Ref) refs.get(type);
		if (ref == null) {
			ref = new Ref();
			refs.put(type, ref);
		}
		return ref;
	}

	public void setProvider(EngineType type, Provider prov) {
		getRef(type).prov = prov;
	}
	
	public void setAlg(EngineType type, String alg) {
		getRef(type).alg = alg;
	}

	public void setAlias(EngineType type, String alias) {
		getRef(type).alias = alias;
	}
	
	public Provider getProvider(EngineType type) {
		return getRef(type).prov;
	}
	
	public String getAlg(EngineType type) {
		return getRef(type).alg;
	}

	public String getAlias(EngineType type) {
		return getRef(type).alias;
	}
}
