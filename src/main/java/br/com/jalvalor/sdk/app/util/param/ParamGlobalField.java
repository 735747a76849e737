/*
 * Joins the numbered entries globalField.0, globalField.1 and onward into one text of key=value
 * pairs separated by '&', stopping at the first missing index. Each entry must split on '=' into
 * exactly two tokens.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;
import java.util.StringTokenizer;

public class ParamGlobalField extends Param<String> {

    public ParamGlobalField() {
        super();
        super.parameterName = "globalField";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        StringBuffer globalPostFields = new StringBuffer();

        AppResourceBundle resourceBundle = AppResourceBundle.getInstance();

        for (int i = 0;; i++) {
            String paramName = parameterName + "." + i;
            String paramValue = params.get(paramName);

            if (paramValue == null) {
                break;
            } else {
                // StringTokenizer drops empty tokens, so "a==b" still counts as two tokens and
                // yields key a and value b. "a=b=c" gives three tokens and "=b" gives one; both
                // throw with the localized KEY_VALUE_SEPARATOR message.
                StringTokenizer tok = new StringTokenizer(paramValue, "=");

                if (tok.countTokens() != 2) {
                    throw new InvalidParameterException(paramName,
                                                        resourceBundle.getString("KEY_VALUE_SEPARATOR"));
                }

                String key = tok.nextToken();
                if ("".equals(key)) {
                    throw new InvalidParameterException(paramName,
                                                        resourceBundle.getString("KEY_VALUE_SEPARATOR"));
                }

                String value = tok.nextToken();

                // Keys and values are appended without URL encoding. globalField.0="a=1" and
                // globalField.1="b=2" produce "a=1&b=2", and no entries produce an empty string.
                if (globalPostFields.length() == 0) {
                    globalPostFields.append(key + "=" + value);
                } else {
                    globalPostFields.append("&" + key + "=" + value);
                }
            }
        }

        super.value = globalPostFields.toString();
    }

}
