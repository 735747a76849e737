/*
 * Parses the required "colCount" integer and accepts it only when it is at least one.
 * ParamColumnName and ParamColumnAlias process it on the same map to size their arrays, so those
 * readers inherit this check.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamColumnCount extends Param<Integer> {

    public ParamColumnCount() {
        super();
        super.parameterName = "colCount";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        AppResourceBundle resourceBundle = AppResourceBundle.getInstance();

        Integer tmp = super.processRequiredIntegerParameter(params);

        // A null result or any value below one, such as "0" or "-2", is rejected with the
        // localized INVALID_COLUMN_COUNT message.
        if (tmp != null && tmp.intValue() >= 1) {
            super.value = tmp;
        } else {
            throw new InvalidParameterException(parameterName,
                                                resourceBundle.getString("INVALID_COLUMN_COUNT"));
        }
    }

}
