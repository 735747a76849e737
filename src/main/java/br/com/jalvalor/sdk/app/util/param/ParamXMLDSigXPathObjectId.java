/*
 * Copies the entry under the exact key xmlDSigXPTO verbatim from the map; callers must use that
 * key, and its absence leaves value null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamXMLDSigXPathObjectId extends Param<String> {

	public ParamXMLDSigXPathObjectId() {
		super();
		this.parameterName = "xmlDSigXPTO";
	}

	public void processParameter(Map<String, String> applet) throws InvalidParameterException {
		this.value = applet.get(this.parameterName);
	}
}
