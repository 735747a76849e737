/*
 * Copies the "encodedPKCS12" entry unchanged and leaves null when the key is absent; no decoding
 * happens here.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamEncodedPKCS12 extends Param<String> {

	public ParamEncodedPKCS12() {
		super();
		super.parameterName = "encodedPKCS12";
	}

	@Override
	public void processParameter(Map<String, String> params) {
		super.value = params.get(parameterName);
	}
}
