package br.com.jalvalor.pkix.tsp.transport;

/**
 * Listens for {@link ResponseEvent} objects in a asynchronous Time Stamping process.
 * 
 */
public interface ResponseListener {
	/**
	 * Called on the worker thread that ran the query.
	 */
	public void responseArrived(ResponseEvent responseEvent);
}
