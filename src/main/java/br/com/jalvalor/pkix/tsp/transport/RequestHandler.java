package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;

/**
 * This interface describes an object that can handle time-stamp queries,
 * sending the request from one point to another and returning a response.
 * The source and destination points depend on the implementation. 
 *
 */
public interface RequestHandler {
	/**
	 * Queries a Time Stamping Authority (TSA) for a Time Stamping Response.
	 * @param request A time-stamp request.
	 * @return A time-stamp response.
	 * @throws RequestHandlerException if a transport error happens while
	 * 		querying the server.
	 */
	public TSPResponse query(TSPRequest request) throws RequestHandlerException;
}
