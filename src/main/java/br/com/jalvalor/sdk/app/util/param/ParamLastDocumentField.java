/*
 * Takes lastDocumentField as a required string through the inherited
 * processRequiredStringParameter and stores its result unchanged, so presence and validity rules
 * live in that shared check.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamLastDocumentField extends Param<String> {

	public ParamLastDocumentField() {
		this.parameterName = "lastDocumentField";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		String fieldValue = super.processRequiredStringParameter(paramterMap);
		
		this.value = fieldValue;
	}

}
