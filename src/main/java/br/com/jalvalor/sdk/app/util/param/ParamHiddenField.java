/*
 * Gathers the numbered hiddenField values into an array in index order; no count parameter is
 * involved.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lê os campos ocultos hiddenField.0, hiddenField.1, ... até o primeiro ausente.
 *
 */
public class ParamHiddenField extends Param<String[]> {

    public ParamHiddenField() {
        super();
        super.parameterName = "hiddenField";
    }


    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        List<String> hiddenList = new ArrayList<String>();

        for (int i = 0;; i++) {
            String paramName = parameterName + "." + i;
            String paramValue = params.get(paramName);

            // Because the scan ends at the first gap, hiddenField.0 and hiddenField.2 without
            // hiddenField.1 yield a one-element array. With no entries the value is an empty
            // array, not null.
            if (paramValue == null) {
                break;
            } else {
                hiddenList.add(paramValue);
            }
        }

        super.value = hiddenList.toArray(new String[0]);
    }

}
