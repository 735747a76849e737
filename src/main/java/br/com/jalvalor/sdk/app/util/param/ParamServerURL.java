/*
 * Resolves the server URL from the map, trying "jspServer" first and then "serverURL". It
 * remembers in a static field which key was used, so that instances created later start with that
 * name.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.URL;
import java.util.Map;

public class ParamServerURL extends Param<URL> {
	
	private static String paramName;
	
	public ParamServerURL() {
		if(paramName == null)
			parameterName = "serverURL";
		else
			parameterName = paramName;
	}
	
	public ParamServerURL(URL url) {
		if(paramName == null)
			parameterName = "serverURL";
		else
			parameterName = paramName;
		value = url;
	}
	
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		// If a key is missing, its NoParameterException is swallowed, so when neither key is
		// present the value simply stays as it was.
		parameterName = "jspServer";
		try {
			value = super.processRequiredURLParameter(applet);
			paramName = parameterName;
		} catch (NoParameterException e) {
			//Empty
		}
		// A value already supplied through the URL constructor also skips this fallback lookup.
		if(value == null) {
			parameterName = "serverURL";
			paramName = parameterName;
			try {
				value = super.processRequiredURLParameter(applet);
			} catch (NoParameterException e) {
				//Empty
			}
		}
	}
}
