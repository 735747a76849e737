/*
 * Copies the userTokenTerminal entry from the map unchanged; a missing key leaves value null.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamUserTokenTerminal extends Param<String> {

	public ParamUserTokenTerminal() {
		super();
		this.parameterName = "userTokenTerminal";
	}

	public void processParameter(Map<String, String> parameters) {
		this.value = parameters.get(this.parameterName);
	}
}
