/*
 * Copies the tokenModel entry verbatim from the map, leaving value null when the key is missing.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamTokenModel extends Param<String> {

	public ParamTokenModel() {
		super();
		this.parameterName = "tokenModel";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}
}
