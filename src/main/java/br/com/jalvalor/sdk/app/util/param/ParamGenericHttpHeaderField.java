/*
 * Builds a map of extra HTTP headers from the numbered entries genericHttpHeader.0,
 * genericHttpHeader.1 and onward, each written as a name, '=', and a Base64-encoded value. Reading
 * stops at the first index that is missing or shorter than six characters, so all later indices
 * are ignored. Each entry is split at its first '=' and its value is decoded as UTF-8. A name
 * repeated across indices is rejected.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Cria uma lista com todos os headers http genéricos informados (chave=valor em Base64).
 *
 */
public class ParamGenericHttpHeaderField extends Param<Map<String, String>> {

    public ParamGenericHttpHeaderField() {
        super();
        super.parameterName = "genericHttpHeader";
    }

    @Override
    public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {
        Map<String, String> requestHeaders = new HashMap<String, String>();

        AppResourceBundle resourceBundle = AppResourceBundle.getInstance();

        for (int i = 0;; i++) {
            String key;

            String paramName = parameterName + "." + i;
            String paramValue = params.get(paramName);

            // An entry such as "k=v", at three characters, ends the loop just as a missing key
            // does, with no error raised.
            if (paramValue != null && paramValue.length() >= 6) {
                // Splitting at the first '=' lets the encoded value keep its own '=' padding
                // characters.
                int point = paramValue.indexOf('=');

                if (point < 0 || point >= paramValue.length() - 1) { // "=" não encontrado ou no fim da string
                    throw new InvalidParameterException(paramName,
                                                        resourceBundle.getString("KEY_VALUE_SEPARATOR"));
                }

                key = paramValue.substring(0, point);
                if ("".equals(key)) {
                    throw new InvalidParameterException(paramName,
                                                        resourceBundle.getString("KEY_VALUE_SEPARATOR"));
                }

                String encodedValue = paramValue.substring(point + 1);
                String value = null;
                try {
                    // Any decoding or charset failure becomes an InvalidParameterException that
                    // carries the original exception's message.
                    byte[] b = Base64.base64Decode(encodedValue);
                    value = new String(b, "UTF-8");
                } catch (Exception e) {
                    throw new InvalidParameterException(paramName, e.getMessage());
                }

                // HashMap.put returns the previous mapping, which catches a header name given at
                // two indices. Keys are compared case-sensitively, so "Accept" and "accept" are
                // both kept.
                String oldValue = requestHeaders.put(key, value);
                if (oldValue != null) {
                    throw new InvalidParameterException(paramName, "O header \"" + key + "\" est\u00c3\u00a1 definido com dois valores (\"" + oldValue + "\", \""  + value + "\")");
                }
            } else {
                break;
            }
        }

        super.value = requestHeaders;
    }
}
