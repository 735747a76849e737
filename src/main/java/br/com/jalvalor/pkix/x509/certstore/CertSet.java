/*
 * Holds certificate entries in a HashMap keyed by issuer-and-serial key, so each issuer/serial
 * pair appears once and adding it again replaces the earlier entry. Lookups and membership tests
 * build that key from an entry or from an issuer and serial. filter and add(CertSetView) copy
 * entries between sets, and iteration order follows the HashMap rather than insertion order.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import java.math.BigInteger;
import java.security.Principal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


class CertSet implements CertSetView
{
	private final Map entries;


	public CertSet()
	{
		this.entries = new HashMap();
	}


	/**
	 * Answers by membership, comparing issuer-and-serial keys only.
	 */
	public boolean accepted(CertEntry entry)
	{
		return contains(entry);
	}

	/**
	 * Builds a new set; this set is left unchanged and the same entry objects are shared by both.
	 */
	public CertSetView filter(CertSetViewFilter filter)
	{
		CertSet result = new CertSet();
		Iterator i = iterator();
		while (i.hasNext())
		{
			CertEntry entry = (CertEntry) i.next();
			if (filter.accepted(entry))
			{
				result.add(entry);
			}
		}
		return result;
	}


	public boolean contains(CertEntry entry)
	{
		return contains(entry.getIssuerSerialKey());
	}

	public boolean contains(IssuerSerialKey isKey)
	{
		return entries.containsKey(isKey);
	}

	/**
	 * Builds a temporary key, so a match depends only on IssuerSerialKey equality.
	 */
	public boolean contains(Principal pIssuer, BigInteger serialNumber)
	{
		return contains(new IssuerSerialKey(pIssuer, serialNumber));
	}

	public CertEntry get(IssuerSerialKey isKey)
	{
		return (CertEntry) entries.get(isKey);
	}

	public CertEntry get(Principal pIssuer, BigInteger serialNumber)
	{
		return get(new IssuerSerialKey(pIssuer, serialNumber));
	}


	/**
	 * Map put replaces any entry that has an equal issuer-and-serial key.
	 */
	public void add(CertEntry entry)
	{
		entries.put(entry.getIssuerSerialKey(), entry);
	}

	public void add(CertSetView other)
	{
		Iterator i = other.iterator();
		while (i.hasNext())
		{
			CertEntry entry = (CertEntry) i.next();
			add(entry);
		}
	}


	/**
	 * Returns a snapshot array sized to the map; its order is unspecified.
	 */
	public CertEntry[] getEntries()
	{
		CertEntry[] result = new CertEntry[entries.size()];
		entries.values().toArray(result);
		return result;
	}

	/**
	 * Iterates the live map values, so adding or clearing during the iteration makes the HashMap
	 * iterator fail.
	 */
	public Iterator iterator()
	{
		return entries.values().iterator();
	}

	public int size()
	{
		return entries.size();
	}

	public void clear()
	{
		entries.clear();
	}


	public void toString(StringBuffer out, String prefix)
	{
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(77452));
		Collection values = entries.values();
		Iterator i = values.iterator();
		while (i.hasNext())
		{
			CertEntry entry = (CertEntry) i.next();
			entry.toString(out, prefix + StringTable.lookup(8593));
		}
		out.append(StringTable.lookup(2032) + prefix + StringTable.lookup(2270));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
}
