package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * A handle value.
 */
public class Handle implements Serializable
{
	/** The handle value. */
	private long value;
	
	/**
	 * Create a handle with the value.
	 * @param value the handle value
	 */
	public Handle(long value)
	{
		this.value = value;
	}

	/**
	 * Get the handle value.
	 * @return the handle value
	 */
	public long getValue()
	{
		return value;
	}
	
	/**
	 * Convert this handle to a string.
	 * @return the string representing this value
	 */
	@Override
	public String toString()
	{
		return StringTable.get(0x1d5bf)+value+StringTable.get(0x8de);
	}
	
	/**
	 * Determine if this handle is equal to another. Two handles are equal if they have the same value.
	 * @param obj another object to compare to this one
	 * @return true if the objects represent the same value
	 */
	@Override
	public boolean equals(Object obj)
	{
		// The instanceof test already rejects null, and subclasses of Handle compare equal when
		// their values match.
		if (obj == null || !(obj instanceof Handle)) return false;
		return ((Handle)obj).value == value;
	}

	/**
	 * Get the hash code of this handle.
	 * @return the hash code of the handle value
	 */
	@Override
	public int hashCode()
	{
		// This matches equals: equal values give equal hash codes, so handles work as map keys.
		return new Long(value).hashCode();
	}
}
