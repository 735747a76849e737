package br.com.jalvalor.pkix.tsp;

import java.math.BigInteger;

/**
 * Source of the token serial numbers used by {@link ResponseFactory}. A serial number taken with
 * {@link #nextSerialNumber()} is confirmed with {@link #commit()} once the token is made, or given
 * back with {@link #rollback()} when making the token failed.
 */
public interface SerialNumberSource {

	public BigInteger nextSerialNumber() throws SerialNumberSourceException;

	/**
	 * Neither method takes an argument, so each settles the number most recently returned by
	 * nextSerialNumber.
	 */
	public void commit() throws SerialNumberSourceException;

	public void rollback() throws SerialNumberSourceException;
}
