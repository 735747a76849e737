/*
 * Keeps "keySize" as an unparsed string, or null when the key is absent, so no numeric check
 * happens here.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamKeySize extends Param<String> {

	public ParamKeySize() {
		super();
		super.parameterName = "keySize";
	}

	@Override
	public void processParameter(Map<String, String> params) {
	    super.value = params.get(parameterName);
    }

}
