package br.com.jalvalor.pkix.tsp.transport;

/**
 * This interface is an empty interface for holding the hierarchy of request 
 * handlers this library implements to support several transport protocols.
 *
 */
public interface Requester extends RequestHandler {
}
