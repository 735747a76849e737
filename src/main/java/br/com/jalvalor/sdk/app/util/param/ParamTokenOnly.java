/*
 * Reads tokenOnly through the base boolean helper and stores false when the helper returns null,
 * so value is never null after processing.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamTokenOnly extends Param<Boolean> {

	public ParamTokenOnly() {
		super();
		this.parameterName = "tokenOnly";
	}

	public void processParameter(Map<String, String> parameters) throws InvalidParameterException {
		Boolean value = super.processBooleanParameter(parameters);
		this.value = (value == null ? new Boolean(false) : value);
	}
}
