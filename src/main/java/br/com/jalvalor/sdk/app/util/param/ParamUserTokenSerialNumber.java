/*
 * Copies the userTokenSerialNumber entry from the map without checks; a missing key yields a null
 * value.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamUserTokenSerialNumber extends Param<String> {

	public ParamUserTokenSerialNumber() {
		super();
		this.parameterName = "userTokenSerialNumber";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}

}
