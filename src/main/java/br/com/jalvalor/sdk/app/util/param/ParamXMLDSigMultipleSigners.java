/*
 * Reads xmlDSigMultipleSigners with the base boolean helper, storing false whenever the helper
 * returns null, so the stored Boolean is never null afterwards.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamXMLDSigMultipleSigners extends Param<Boolean> {

	public ParamXMLDSigMultipleSigners() {
		super();
		this.parameterName = "xmlDSigMultipleSigners";
	}

	public void processParameter(Map<String, String> applet) throws InvalidParameterException {
		Boolean value = super.processBooleanParameter(applet);
		this.value = (value == null ? new Boolean(false) : value);
	}
}
