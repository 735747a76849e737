/*
 * Pairs a property name with its value to form a map key. The hash is fixed when the key is built,
 * so the value must not change while the key is stored.
 */
package br.com.jalvalor.pkix.x509.certstore;

/**
 * Index key made of a property name and its value; equal when both are equal.
 */
public class NamedPairKey
{
	private final String name;
	private final Object value;
	private final int hash;

	public NamedPairKey(String name, Object value)
	{
		this.name = name;
		this.value = value;
		// For example, name "a" (hash 97) with a null value gives 97*31 + 0 = 3007. A null name
		// throws NullPointerException here.
		this.hash = name.hashCode() * 31 + (value == null ? 0 : value.hashCode());
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}

	public int hashCode()
	{
		return hash;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof NamedPairKey))
		{
			return false;
		}
		NamedPairKey key = (NamedPairKey) o;
		return hash == key.hash && name.equals(key.name)
			&& (value == null ? key.value == null : value.equals(key.value));
	}

	public String toString()
	{
		return "[" + name + "=" + value + "]";
	}
}
