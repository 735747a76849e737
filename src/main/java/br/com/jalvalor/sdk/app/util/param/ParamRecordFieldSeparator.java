/*
 * Reads the optional "separator" entry straight from the map and defaults to "." only when the key
 * is absent, so an empty string is kept.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamRecordFieldSeparator extends Param<String> {
	
	public ParamRecordFieldSeparator() {
		parameterName = "separator";
	}

	@Override
	public void processParameter(Map<String, String> applet) {
		value = applet.get( parameterName );
		if(value == null) {
			value = ".";
		}
	}
}
