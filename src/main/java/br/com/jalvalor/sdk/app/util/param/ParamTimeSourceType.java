/*
 * Turns the timeSourceType map entry into one of two Integer codes, LOCAL or REMOTE, matching the
 * text without regard to case. Any other text raises InvalidParameterException.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.text.MessageFormat;
import java.util.Map;

public class ParamTimeSourceType extends Param<Integer> {

	public static final Integer LOCAL = new Integer(1);
	public static final Integer REMOTE = new Integer(2);

	private static final String LOCAL_TIME_SOURCE_PARAMETER = "local";
	private static final String REMOTE_TIME_SOURCE_PARAMETER = "remote";

	public ParamTimeSourceType() {
		super();
		this.parameterName = "timeSourceType";
	}

	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {

		AppResourceBundle resource = AppResourceBundle.getInstance();

		// A null result falls through to LOCAL below, so "Local", "LOCAL" and null all store 1,
		// while "remote" stores 2.
		String value = super.processRequiredStringParameter(applet);

		if (value == null || LOCAL_TIME_SOURCE_PARAMETER.equalsIgnoreCase(value)) {
			this.value = ParamTimeSourceType.LOCAL;
		} else if (REMOTE_TIME_SOURCE_PARAMETER.equalsIgnoreCase(value)) {
			this.value = ParamTimeSourceType.REMOTE;
		} else {
			// The two accepted words fill the placeholders of the localized pattern, so the error
			// lists the valid choices.
			Object[] params = new Object[] { LOCAL_TIME_SOURCE_PARAMETER, REMOTE_TIME_SOURCE_PARAMETER };
			throw new InvalidParameterException(this.parameterName,
					MessageFormat.format(resource.getString("POSSIBLE_CONFIG_TYPE"), params));
		}
	}
}
