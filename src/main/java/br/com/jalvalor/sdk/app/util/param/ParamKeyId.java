/*
 * Stores the "keyId" entry as a raw string, or null when the key is absent.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamKeyId extends Param<String> {

	public ParamKeyId() {
		super();
		super.parameterName = "keyId";
	}

	@Override
	public void processParameter(Map<String, String> params) {
	    super.value = params.get(parameterName);
    }

}
