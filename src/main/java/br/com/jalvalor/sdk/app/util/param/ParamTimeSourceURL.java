/*
 * Reads timeSourceURL as a URL. When it is absent, the timeSourceType is parsed from the same map,
 * and the NoParameterException is rethrown only if that type is REMOTE. Otherwise value stays
 * unset.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.URL;
import java.util.Map;

public class ParamTimeSourceURL extends Param<URL> {

	public ParamTimeSourceURL() {
		super();
		this.parameterName = "timeSourceURL";
	}

	public void processParameter(Map<String, String> applet) throws NoParameterException,
			InvalidParameterException {

		try {
			this.value = super.processRequiredURLParameter(applet);
		} catch (NoParameterException e) {

			// The URL is only mandatory when the time source is remote
			ParamTimeSourceType paramType = new ParamTimeSourceType();
			// A bad timeSourceType surfaces here as InvalidParameterException instead of the
			// missing-URL error.
			paramType.processParameter(applet);

			if (paramType.getValue().equals(ParamTimeSourceType.REMOTE)) {
				throw e;
			}
		}
	}
}
