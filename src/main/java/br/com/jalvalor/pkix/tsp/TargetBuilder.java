package br.com.jalvalor.pkix.tsp;

import java.io.InputStream;

/**
 * Supplies the data a time-stamp request is made over, and joins the token of the answer to the
 * object it stamps.
 */
public interface TargetBuilder {

	public InputStream getTargetSource();

	/**
	 * The return type is Object, so callers cast to the stamped type they expect.
	 */
	public Object prepareTarget(TSPResponse response);
}
