/*
 * Validates the optional "deviceType" entry. An absent key is accepted and stored as null, and a
 * present value must be PKCS12 or PKCS11 in any letter case.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamDeviceType extends Param<String> {

	public static final String PKCS12 = "PKCS12";

	public static final String TOKEN = "PKCS11";

	public ParamDeviceType() {
		super();
		super.parameterName = "deviceType";
	}

	@Override
	public void processParameter(Map<String, String> params)
			throws InvalidParameterException {
		Object obj = params.get(parameterName);
		super.value = (String) obj;
		String tmp = super.value;
		
		if (super.value == null) {
		} else {
			// The value keeps its original case, so "pkcs12" is stored as given rather than as the
			// PKCS12 constant; anything else, such as "JKS", throws InvalidParameterException.
			if ("PKCS12".equalsIgnoreCase(super.value)) {
			} else if ("PKCS11".equalsIgnoreCase(super.value)) {
			} else {
				throw new InvalidParameterException(
						parameterName, "Invalid value");
			}
		}
	}
}
