/*
 * Stores the "encryptedPKCS12Password" map entry verbatim. A missing key gives null, and no
 * decryption or format check is done at this point.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamEncryptedPKCS12Password extends Param<String> {

    public ParamEncryptedPKCS12Password() {
        super();
        super.parameterName = "encryptedPKCS12Password";
    }

    @Override
    public void processParameter(Map<String, String> params) {
        super.value = params.get(parameterName);
    }

}
