package br.com.jalvalor.sdk.app.util.exception;

/**
 * A parameter that was given but does not meet its specification. The message tells what is
 * wrong; the parameter name is kept separately.
 */
public class InvalidParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is the name of the offending parameter, kept apart from the message so callers can
     * report both. It may be null.
     */
    private String            parameter;

    public InvalidParameterException(String parameter, String message) {
        super(message);
        this.parameter = parameter;
    }

    public String getParameter() {
        return this.parameter;
    }
}
