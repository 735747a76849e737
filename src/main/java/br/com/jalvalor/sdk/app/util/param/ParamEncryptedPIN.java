/*
 * Holds the "encryptedPIN" entry exactly as received, or null when the key is absent, without
 * decrypting it.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamEncryptedPIN extends Param<String> {

	public ParamEncryptedPIN() {
		super();
		super.parameterName = "encryptedPIN";
	}

	@Override
	public void processParameter(Map<String, String> params) {
		super.value = params.get(parameterName);
	}
}
