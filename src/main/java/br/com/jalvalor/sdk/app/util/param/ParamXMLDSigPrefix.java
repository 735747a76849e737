/*
 * Reads xmlDSigPrefix from the map and falls back to "ds" only when the key is absent or mapped to
 * null; an empty string is kept as given.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamXMLDSigPrefix extends Param<String> {

	private static final String DEFAULT_XMLDSIG_PREFIX = "ds";

	public ParamXMLDSigPrefix() {
		super();
		this.parameterName = "xmlDSigPrefix";
	}

	public void processParameter(Map<String, String> applet) throws InvalidParameterException {

		this.value = applet.get(this.parameterName);

		if (this.value == null) {
			this.value = DEFAULT_XMLDSIG_PREFIX;
		}
	}
}
