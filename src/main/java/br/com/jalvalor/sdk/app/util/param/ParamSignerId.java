/*
 * Copies the "signerId" entry from the map unchanged, so an absent key gives a null value.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamSignerId extends Param<String> {
	public ParamSignerId() {
		parameterName = "signerId";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			{
		value = applet.get( parameterName );
	}
}
