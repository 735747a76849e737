/*
 * Reads the "encodedFileId" entry as a required string and stores it. An empty string is refused.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamRecordIdField extends Param<String> {
	
	public ParamRecordIdField() {
		parameterName = "encodedFileId";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		AppResourceBundle bundle = AppResourceBundle.getInstance();
		String string = super.processRequiredStringParameter(applet);
		// An empty value is refused here, with the message text taken from the application
		// resource bundle under the key EMPTY_STRING.
		if("".equals(string)) {
			throw new InvalidParameterException( parameterName, bundle.getString("EMPTY_STRING") );
		}
		this.value = string;
	}

}
