package br.com.jalvalor.pkix.x509.certstore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Named values attached to a store entry. Indexed properties are also indexed by the
 * {@link CertStore}, so entries can be looked up by them with getByProperty.
 */
public class CustomProperties
{
	/**
	 * All properties, indexed or not; a name appears at most once, and a later setProperty
	 * replaces its value.
	 */
	private final Map properties = new HashMap();
	private final Map indexedProperties = new HashMap();

	/**
	 * Sets a property; an indexed one is indexed by the store when the entry is added.
	 */
	public void setProperty(String name, Object value, boolean indexed)
	{
		properties.put(name, value);
		if (indexed)
		{
			indexedProperties.put(name, value);
		}
		else
		{
			// Removing keeps a property that is set again as not indexed from staying in the index
			// with its old value.
			indexedProperties.remove(name);
		}
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * Returns the indexed properties, name to value.
	 */
	public Map getIndexedProperties()
	{
		// Returns the live map, not a copy, so changes to it change this object's indexed
		// properties.
		return indexedProperties;
	}

	/**
	 * Appends one line per property, each starting with prefix, and marks the indexed ones; the
	 * order follows the HashMap and is not fixed.
	 */
	public void toString(StringBuffer out, String prefix)
	{
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry) i.next();
			out.append(prefix + entry.getKey() + "=" + entry.getValue()
				+ (indexedProperties.containsKey(entry.getKey()) ? " (indexed)" : "") + "\n");
		}
	}
}
