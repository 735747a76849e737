/*
 * Reads "timeSourceDateFormatField" as a required string. Whether an empty value is allowed
 * depends on the time source type, which is read from the same map.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamTimeSourceDateFormatField extends Param<String> {
	public ParamTimeSourceDateFormatField() {
		parameterName = "timeSourceDateFormatField";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		AppResourceBundle bundle = AppResourceBundle.getInstance();
		String string = super.processRequiredStringParameter(applet);
		// An empty or null field name is an error only when the time source resolves to
		// ParamTimeSourceType.REMOTE. For any other type, the empty or null value is stored as is.
		if (string == null || "".equals(string)) {
			ParamTimeSourceType timeSource = new ParamTimeSourceType();
			timeSource.processParameter(applet);
			if (timeSource.getValue().equals(ParamTimeSourceType.REMOTE)) {
				throw new InvalidParameterException( parameterName,
						bundle.getString("EMPTY_STRING") );
			}
		}
		this.value = string;
	}
}
