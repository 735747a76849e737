package br.com.jalvalor.pkix.tsp.transport.server.serialnumber;

import java.math.BigInteger;

/**
 * Gives the serial number of each token a TSA server makes.
 */
public interface SerialNumberGenerator {

	/**
	 * Gives the number for one token; the interface sets no range or uniqueness rule.
	 */
	public BigInteger nextSerialNumber();
}
