/*
 * Copies the userTokenManufacterId entry from the map as is; value stays null when the key is
 * absent.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamUserTokenManufacterId extends Param<String> {

	public ParamUserTokenManufacterId() {
		super();
		this.parameterName = "userTokenManufacterId";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}
}
