/*
 * Multimap from any key to a CertSet, used by CertStore for each secondary index. put creates the
 * bucket the first time a key is seen. get never returns null: a missing key yields a new empty
 * set that is not stored.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


class CertSetMap
{
	private final Map sets;


	public CertSetMap()
	{
		sets = new HashMap();
	}


	public boolean contains(Object key)
	{
		return sets.containsKey(key);
	}

	
	/**
	 * Creates and stores the bucket lazily; within one bucket, an entry with the same issuer and
	 * serial replaces the older one.
	 */
	public void put(Object key, CertEntry entry)
	{
		CertSet set = (CertSet) sets.get(key);
		if (set == null)
		{
			set = new CertSet();
			sets.put(key, set);
		}
		set.add(entry);
	}
	

	public CertSet get(Object key)
	{
		CertSet result = (CertSet) sets.get(key);
		// The empty set returned for a missing key is not put in the map, so adding to it changes
		// nothing here.
		return (result == null) ? new CertSet() : result;
	}

	public IssuerSerialKey[] getKeys()
	{
		IssuerSerialKey[] result = new IssuerSerialKey[sets.size()];
		sets.keySet().toArray(result);
		return result;
	}

	public CertSet[] getEntries()
	{
		CertSet[] result = new CertSet[sets.size()];
		sets.values().toArray(result);
		return result;
	}

    public int size()
    {
        return sets.size();
    }
    

	public void clear()
	{
		sets.clear();
	}


	/**
	 * Writes each key followed by its set, with the set nested under a further prefix.
	 */
	public void toString(StringBuffer out, String prefix)
	{
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(78284));
		Set keys = sets.entrySet();
		Iterator i = keys.iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry) i.next();
			out.append(prefix + StringTable.lookup(8593) + entry.getKey() + StringTable.lookup(1359));
			CertSet set = (CertSet) entry.getValue();
			set.toString(out, prefix + StringTable.lookup(2060));
		}
		out.append(prefix + StringTable.lookup(2270));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
}
