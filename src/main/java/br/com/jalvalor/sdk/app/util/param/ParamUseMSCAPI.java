/*
 * Decides useMSCapi from the running OS. Any lowercased os.name without "win" forces false without
 * reading the map. Otherwise the boolean helper's result is used, defaulting to true when it
 * returns null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamUseMSCAPI extends Param<Boolean> {

	public ParamUseMSCAPI() {
		super();
		this.parameterName = "useMSCapi";
	}

	public void processParameter(Map<String, String> parameters) throws InvalidParameterException {

		String osName = System.getProperty("os.name").toLowerCase();

		// MSCAPI is only available on Windows
		if (osName.indexOf("win") == -1) {
			this.value = Boolean.FALSE;
		} else {
			Boolean value = super.processBooleanParameter(parameters);
			this.value = (value == null ? new Boolean(true) : value);
		}
	}
}
