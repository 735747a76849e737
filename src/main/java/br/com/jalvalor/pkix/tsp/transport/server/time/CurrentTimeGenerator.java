package br.com.jalvalor.pkix.tsp.transport.server.time;

/**
 * Gives the time, with its accuracy and ordering, of each token a TSA server makes.
 */
public interface CurrentTimeGenerator {

	/**
	 * Gives one reading, with time, accuracy and ordering, for each token made.
	 */
	public CurrentTime generateTime();
}
