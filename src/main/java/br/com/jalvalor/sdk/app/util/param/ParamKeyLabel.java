/*
 * Copies the "keyLabel" entry from the map unchanged; a missing key leaves null.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamKeyLabel extends Param<String> {

	public ParamKeyLabel() {
		super();
		super.parameterName = "keyLabel";
	}

	@Override
	public void processParameter(Map<String, String> params) {
	    super.value = params.get(parameterName);
    }

}
