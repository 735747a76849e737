/*
 * Stores the raw "documentStatusField" entry, or null when the key is missing, without validating
 * it or applying a default.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamDocumentStatusField extends Param<String> {

    public ParamDocumentStatusField() {
        super.parameterName = "documentStatusField";
    }

    @Override
    public void processParameter(Map<String, String> params) {
        super.value = params.get(parameterName);
    }

}
