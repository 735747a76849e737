package br.com.jalvalor.pkix.tsp.transport.server;

import br.com.jalvalor.pkix.tsp.RequestMessage;
import br.com.jalvalor.pkix.tsp.ResponseMessage;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.transport.RequestHandler;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.TransactionTemplate;
import br.com.jalvalor.pkix.tsp.transport.TransportIOException;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;

/**
 * Server side of a time-stamp exchange inside a container (for example a servlet): it reads the
 * request the container received, has a {@link RequestHandler} answer it and writes the answer
 * back through the container.
 */
public abstract class ContainerDelegateTemplate extends TransactionTemplate {

	/**
	 * Answers the request held by this delegate.
	 */
	public abstract void reply(RequestHandler handler) throws ContainerDelegateException;

	/**
	 * Runs one exchange: validates and reads the request, has the handler answer it, then
	 * prepares and writes the answer.
	 */
	protected final void replyOnce(RequestHandler handler) throws ContainerDelegateException {
		// Order matters: the request is validated before it is read, and writing is prepared only
		// after the handler has answered, so a handler failure stops before anything is prepared
		// or written.
		try {
			validateReading();
			// The cast expects readMessage to give a RequestMessage; anything else throws
			// ClassCastException, which none of the catches below take.
			RequestMessage request = (RequestMessage) readMessage();
			ResponseMessage response = createResponseMessage(handler, request);
			prepareWriting();
			writeMessage(response);
		} catch (TransportValidatorException e) {
			// Each checked failure becomes a ContainerDelegateException with the original as its
			// cause, so callers handle one type.
			throw new ContainerDelegateException(e);
		} catch (TransportIOException e) {
			throw new ContainerDelegateException(e);
		} catch (TSPDecodingException e) {
			throw new ContainerDelegateException(e);
		} catch (TSPEncodingException e) {
			throw new ContainerDelegateException(e);
		} catch (RequestHandlerException e) {
			throw new ContainerDelegateException(e);
		}
	}

	/**
	 * Has the handler answer the request.
	 */
	protected abstract ResponseMessage createResponseMessage(RequestHandler handler, RequestMessage request)
			throws RequestHandlerException;
}
