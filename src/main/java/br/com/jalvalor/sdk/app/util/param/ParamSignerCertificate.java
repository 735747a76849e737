/*
 * Holds signer certificate text that is set only through the second constructor. processParameter
 * reads nothing from the raw map and leaves the value as it is.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamSignerCertificate extends
		Param<String> {

	public ParamSignerCertificate() {
		this.parameterName = "signerCertificate";
	}

	public ParamSignerCertificate(String signerPEMCert) {
		this.parameterName = "signerCertificate";
		this.value = signerPEMCert;
	}

	@Override
	public void processParameter(Map params)
			throws NoParameterException, InvalidParameterException {
	}
}
