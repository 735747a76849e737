/*
 * Reads the optional "detachedSignature" flag through the base boolean helper and falls back to
 * false when that helper produces null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamDetachedSignature extends Param<Boolean> {

	public ParamDetachedSignature() {
		super();
		super.parameterName = "detachedSignature";
	}

	@Override
	public void processParameter(Map<String, String> params) throws InvalidParameterException {
		Boolean tmp = super.processBooleanParameter(params);
		super.value = tmp != null ? tmp : new Boolean(false);
	}
}
