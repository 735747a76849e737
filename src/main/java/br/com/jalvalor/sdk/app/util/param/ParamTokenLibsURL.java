/*
 * Stores the tokenLibsURL entry as a String through the base class's required-string helper, so
 * any exception that helper raises for a missing entry propagates unchanged.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamTokenLibsURL extends Param<String> {

	public ParamTokenLibsURL() {
		super();
		this.parameterName = "tokenLibsURL";
	}

	@Override
	public void processParameter(Map<String, String> parameters) throws NoParameterException,
			InvalidParameterException {
		this.value = super.processRequiredStringParameter(parameters);
	}
}
