/*
 * Multi-part key built from Comparable components. Equality and ordering go component by
 * component, and the hash is the XOR of the components' hashes. The hash is computed once at
 * construction, so components must not change afterwards.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import org.apache.log4j.Category;


class CompositeKey implements Comparable
{
	private static final Category logger = Category.getInstance(CompositeKey.class.getName());


	private Comparable[] keys;
	private int hash;


	public CompositeKey(Comparable key1, Comparable key2)
	{
		keys = new Comparable[2];
		keys[0] = key1;
		keys[1] = key2;
		computeHash();
	}

	public CompositeKey(Comparable key1, Comparable key2, Comparable key3)
	{
		keys = new Comparable[3];
		keys[0] = key1;
		keys[1] = key2;
		keys[2] = key3;
		computeHash();
	}

	public CompositeKey(Comparable[] keys)
	{
		// Copies the array, so later changes to the caller's array do not affect this key.
		this.keys = keys.clone();
	}


	/**
	 * XOR of the component hashes; for example, 5 and 3 give 6. Swapping components gives the same
	 * hash, and two equal components cancel to 0. The per-component hashes are also logged at
	 * debug level.
	 */
	private void computeHash()
	{
		StringBuffer sb = new StringBuffer();
		hash = 0;
		for (int i = 0; i < keys.length; i++)
		{
			hash ^= keys[i].hashCode();
			sb.append(StringTable.lookup(2268) + keys[i].hashCode());
		}
		sb.append(StringTable.lookup(2535) + hash);
		logger.debug(StringTable.lookup(77438) + sb);
	}



	public boolean equals(Object obj)
	{
		CompositeKey other = (CompositeKey) obj;
		// Compares position by position and stops at the first mismatch, which is logged.
		for (int i = 0; i < keys.length; i++)
		{
			if (!keys[i].equals(other.keys[i]))
			{
				logger.debug(StringTable.lookup(77400) + keys[i] + StringTable.lookup(77430) + other.keys[i]);
				return false;
			}
		}
		return true;
	}

	public int hashCode()
	{
		return hash;
	}
	
	/**
	 * Lexicographic: the first differing component decides, so (a, 1) and (a, 2) are ordered by
	 * their second components.
	 */
	public int compareTo(Object other)
	{
		CompositeKey key = (CompositeKey) other;

		for (int i = 0; i < keys.length; i++)
		{
			int result = keys[i].compareTo(key.keys[i]);
			if (result != 0)
			{
				return result;
			}
		}
		return 0;
	}


	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		String className = getClass().getName();
		// Keeps the text after the last dot; with no dot, lastIndexOf gives -1, so the whole name
		// is kept.
		String simpleName = className.substring(Math.max(className.lastIndexOf('.'), -1) + 1);
		sb.append(StringTable.lookup(2266) + simpleName);
		for (int i = 0; i < keys.length; i++)
		{
			sb.append(StringTable.lookup(2268) + keys[i]);
		}
		sb.append(StringTable.lookup(2270));
		return sb.toString();
	}
}
