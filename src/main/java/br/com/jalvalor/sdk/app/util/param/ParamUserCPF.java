/*
 * Copies the userCPF entry unchanged from the map; no format check is made here, and a missing key
 * leaves value null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamUserCPF extends Param<String> {

	public ParamUserCPF() {
		super();
		this.parameterName = "userCPF";
	}

	public void processParameter(Map<String, String> applet) throws InvalidParameterException {
		this.value = applet.get(this.parameterName);
	}
}
