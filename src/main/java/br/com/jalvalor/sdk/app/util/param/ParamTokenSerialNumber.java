/*
 * Copies tokenSerialNumber from the map without validation or trimming; an absent key leaves value
 * null.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamTokenSerialNumber extends Param<String> {

	public ParamTokenSerialNumber() {
		super();
		this.parameterName = "tokenSerialNumber";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}
}
