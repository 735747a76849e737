/*
 * Copies the tokenManufacterId entry straight from the map; value is null when the key is absent.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamTokenManufacterId extends Param<String> {

	public ParamTokenManufacterId() {
		super();
		this.parameterName = "tokenManufacterId";
	}

	public void processParameter(Map<String, String> applet) {
		this.value = applet.get(this.parameterName);
	}
}
