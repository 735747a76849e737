/*
 * Checked exception that keeps a parameter string for the catcher to read; its message and cause
 * stay null.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class NoParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    private String            parameter;

    public NoParameterException(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return this.parameter;
    }
}
