/*
 * Reads the boolean "showCertDialog" entry through the base helper, falling back to false when the
 * helper returns null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamShowCertDialog extends Param<Boolean> {
	public ParamShowCertDialog() {
		parameterName = "showCertDialog";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			throws InvalidParameterException {
		Boolean value = super.processBooleanParameter(applet);
		// Defaulting here keeps the stored value non-null for callers.
		this.value = (value != null) ? value : new Boolean(false);
	}
}
