/*
 * A checked exception whose message joins a numeric code with a localized text. Every constructor
 * funnels into the three-argument one. That constructor asks the shared ExceptionData for the
 * code's template and, when parameters are given, fills them in with MessageFormat before passing
 * the text to Exception. The code is kept for callers and reused by the wrapping constructor.
 */
package br.com.jalvalor.i18n.exception;

import StringDecoder.StringTable;

import java.text.MessageFormat;

public class BaseI18NException extends Exception {
    /**
     * Shared by all instances and built when the class is first initialized, so a failure to build
     * it surfaces on first use of the class, not at a throw site.
     */
    private static final ExceptionData exceptionData = new DBExceptionData();
    private final int code;
    /**
     * The message is looked up again under the same code with no parameters, not copied from the
     * wrapped exception.
     */
    public BaseI18NException(BaseI18NException cause) {
        this(cause.getCode(), cause);
    }

    public BaseI18NException(int code) {
        this(code, null, null);
    }

    public BaseI18NException(int code, Object[] params) {
        this(code, params, null);
    }

    public BaseI18NException(int code, Exception cause) {
        this(code, null, cause);
    }

    public BaseI18NException(int code, Object[] params, Exception cause) {
        // retrieveMessage runs as an argument before super, so a missing template appears in the
        // message as the text null.
        super(StringTable.lookup(223982) + code + StringTable.lookup(-30587) + retrieveMessage(code, params), cause);

        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String retrieveMessage(int code, Object[] params) {
        String message = exceptionData.getExceptionMessage(code);

        // E.g. template "File {0} missing" with params {"a"} gives "File a missing"; with null or
        // empty params the placeholder stays as written.
        if (message != null && params != null && params.length > 0) {
            message = MessageFormat.format(message, params);
        }

        return message;
    }

}
