package br.com.jalvalor.j128.provider;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.jca.MutableProvider;

import java.security.Provider;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A provider built from {@link EngineInformation}s. It serves an algorithm only while its engine
 * is active, and the structured SPIs it creates find their engine information through the lookup
 * CryptoFactory recorded for the calling thread.
 */
public abstract class StructuredProvider extends Provider implements MutableProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by "type.name" and "type.alias", in upper case.
	 */
	private final Map engines = new HashMap();

	protected StructuredProvider(String name, double version, String info) {
		super(name, version, info);
	}

	/**
	 * @return the provider of the latest CryptoFactory lookup of this engine type on the calling
	 *         thread
	 */
	public static Provider getLastProvider(EngineType type) {
		// Reads the per-thread record, so it answers only for lookups made on the calling thread.
		return CryptoFactory.getFactory().getLastProvider(type);
	}

	private static String key(EngineType type, String name) {
		// Upper-casing makes lookups ignore case: "type.name" and "TYPE.NAME" share one key.
		return (type.getPropertyName() + "." + name).toUpperCase();
	}

	/**
	 * Registers the engine under its name and aliases.
	 */
	protected void addEngine(EngineInformation info) {
		EngineNameSpec names = info.getNameSpec();
		// Also registered as a JCA service, so getService finds the engine class by name or by
		// alias.
		putService(new Provider.Service(this, info.getEngineType().getPropertyName(), names.getName(),
				info.getEngineClass().getName(), Arrays.asList(names.getAliases()), null));
		// A name or alias that is already present is taken over by the later engine.
		engines.put(key(info.getEngineType(), names.getName()), info);
		String[] aliases = names.getAliases();
		for (int i = 0; i < aliases.length; i++)
			engines.put(key(info.getEngineType(), aliases[i]), info);
	}

	/**
	 * @return the engine registered for the name or alias, or null
	 */
	public EngineInformation getEngineInformation(EngineType type, String algorithm) {
		// A null algorithm finds nothing instead of reaching key().
		if (algorithm == null)
			return null;
		return (EngineInformation) engines.get(key(type, algorithm));
	}

	public boolean accept(String alg, EngineType type) {
		EngineInformation info = getEngineInformation(type, alg);
		// Unknown or inactive algorithms are refused, so isActive() can switch an engine off at
		// run time.
		return info != null && info.isActive();
	}
}
