/*
 * Copies the userTokenModel entry from the map unchanged, giving null when the key is missing.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamUserTokenModel extends Param<String> {

	public ParamUserTokenModel() {
		super();
		this.parameterName = "userTokenModel";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}
}
