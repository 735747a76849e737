/*
 * Keeps the "encryptedSOPIN" entry as given, or null when the key is absent, and neither decrypts
 * nor validates it.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamEncryptedSOPIN extends Param<String> {

	public ParamEncryptedSOPIN() {
		super();
		super.parameterName = "encryptedSOPIN";
	}

	@Override
	public void processParameter(Map<String, String> params) {
		super.value = params.get(parameterName);
	}
}
