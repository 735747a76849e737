/*
 * Carries the outcome of an asynchronous time-stamp query: either a response or the transport
 * exception raised instead, with getResponse rethrowing that exception.
 */
package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.TSPResponse;

import java.util.EventObject;

/**
 * An asynchronous-based response event for asynchronous {@link RequestHandler}
 * implementations.
 * 
 */
public class ResponseEvent extends EventObject {

    private TSPResponse response;
    private RequestHandlerException exception;

    /**
     * With only a source, both fields stay null and getResponse returns null.
     */
    public ResponseEvent(Object source) {
        super(source);
    }

    public ResponseEvent(Object source, TSPResponse response) {
        this(source);
        this.response = response;
    }

    public ResponseEvent(Object source, RequestHandlerException exception) {
        this(source);
        this.exception = exception;
    }

    public TSPResponse getResponse() throws RequestHandlerException {
        // A stored exception takes precedence over any response.
        if (this.exception != null) {
            throw this.exception;
        }

        return this.response;
    }
}
