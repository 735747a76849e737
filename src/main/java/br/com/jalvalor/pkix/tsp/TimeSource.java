package br.com.jalvalor.pkix.tsp;

import java.util.Date;

/**
 * Source of the time put into the tokens made by {@link ResponseFactory}.
 */
public interface TimeSource {

	/**
	 * The declared way to report a missing time is TimeNotAvailableException.
	 */
	public Date getDate() throws TimeNotAvailableException;
}
