/*
 * Reads the boolean "signerDuplicated" entry from the parameter map through the base boolean
 * helper, falling back to false when nothing comes back.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamPermitSignerDuplicated extends Param<Boolean> {
	public ParamPermitSignerDuplicated() {
		parameterName = "signerDuplicated";
	}

	public void processParameter(Map<String, String> applet)
			throws InvalidParameterException {
		Boolean value = super.processBooleanParameter(applet);
		// A null result from the helper is treated as "not given", so the stored value is never
		// null.
		this.value = (value != null) ? value : new Boolean(false);
	}
}
