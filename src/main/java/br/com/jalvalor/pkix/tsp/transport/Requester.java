package br.com.jalvalor.pkix.tsp.transport;

/**
 * This interface holds the hierarchy of request
 * handlers this library implements to support several transport protocols.
 *
 */
public interface Requester extends RequestHandler {
	public Requester cloneRequester();
	public void setTryToRepairCertificateSet(boolean tryToRepairCertificateSet);
	public boolean isTryToRepairCertificateSet();
}
