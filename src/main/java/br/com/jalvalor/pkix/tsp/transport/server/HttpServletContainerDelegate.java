package br.com.jalvalor.pkix.tsp.transport.server;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.RequestMessage;
import br.com.jalvalor.pkix.tsp.ResponseMessage;
import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TransactionMessage;
import br.com.jalvalor.pkix.tsp.transport.RequestHandler;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.TransportIOException;
import br.com.jalvalor.pkix.tsp.transport.TransportIOUtil;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;

import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <code>ContainerDelegateTemplate</code> descendant for HTTP Servlet containers. Works
 * with <code>HttpServletRequest/Response</code> object pair.
 */
public class HttpServletContainerDelegate extends ContainerDelegateTemplate {
	private static Logger logger = 
		Logger.getLogger(HttpServletContainerDelegate.class);
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	/**
	 * Constructs a new instance with specified Servlet request and response.
	 * 
	 * @param request
	 *            servlet request, as passed into the servlet
	 * @param response
	 *            servlet response, as passed into the servlet
	 */
	public HttpServletContainerDelegate(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * This method just normally calls {@link #replyOnce(RequestHandler)}.
	 * 
	 * @param handler
	 *            internal implementation that does the job of answering to requests
	 * @throw ContainerDelegateException if failure encountered
	 */
	@Override
	public void reply(RequestHandler handler) throws ContainerDelegateException {
		replyOnce(handler);
	}
	
	/**
	 * Passes the request to the handler and returns its response.
	 * 
	 * @param handler
	 * @param request
	 * @return ResponseMessage created by the handler
	 * @throw RequestHandlerException
	 */
	@Override
	protected ResponseMessage createResponseMessage(RequestHandler handler, RequestMessage request)
			throws RequestHandlerException {
		// The cast assumes readMessage produced the request, which it always does here by building
		// a TSPRequest.
		return handler.query((TSPRequest) request);
	}
	
	/**
	 * Checks Http content type and returns error page if it is not allowed.
	 * 
	 * @throw TransportValidatorException
	 * @throw TransportIOException
	 */
	@Override
	protected void validateReading() throws TransportValidatorException, TransportIOException {
		// The content type is compared exactly, so a value carrying parameters such as a charset
		// suffix fails the check. A null content type also fails, because the constant is the
		// receiver of equals.
		if (!StringTable.get(81438).equals(request.getContentType())) {
			final String error = StringTable.get(241679);
			try {
                // Only an error page is sent here; no exception is thrown, so what happens after a
                // rejected content type depends on the template that calls this method.
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, error);
            } catch (IOException e) {
                throw new TransportIOException(e);
            }
		}
	}

	/**
	 * Reads request using Java Servlet API and parses it to Request(let's call it RequestMessage).
	 * 
	 * @throw TransportIOException
	 * @throw TSPDecodingException
	 */
	@Override
	protected TransactionMessage readMessage() throws TransportIOException, TSPDecodingException {
		ServletInputStream stream = null;
		try {
			stream = request.getInputStream();
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		// The whole body is read into memory before parsing, so the request size is bounded only
		// by what the container accepts.
		byte[] byteArray = TransportIOUtil.read(stream);
		return new TSPRequest(byteArray);
	}

	@Override
	protected void prepareWriting() throws TransportIOException {
		// This must run before any body bytes are written, because the servlet API ignores a
		// content type set after the response is committed.
		response.setContentType(StringTable.get(81466));
	}

	@Override
	protected void writeMessage(TransactionMessage message) throws TransportIOException, TSPEncodingException {
		byte[] byteArray = message.getEncoded();
		// The length is set from the encoded bytes before the output stream is obtained, so the
		// header matches the body exactly.
		response.setContentLength(byteArray.length);
		ServletOutputStream out = null;
		try {
			out = response.getOutputStream();
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		TransportIOUtil.write(out, byteArray);
	}

}
