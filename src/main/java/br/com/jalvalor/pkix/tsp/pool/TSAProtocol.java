package br.com.jalvalor.pkix.tsp.pool;

/**
 * Transport protocols of a TSA server. The ordinal is the protocol id taken by {@link TSAServer}.
 */
public enum TSAProtocol {
	/**
	 * Order matters: reordering or inserting a constant changes the ids TSAServer receives.
	 */
	http, tcp, ws, safeweb
}
