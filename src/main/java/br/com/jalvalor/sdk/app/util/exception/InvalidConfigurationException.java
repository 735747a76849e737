/*
 * Checked exception that wraps another Exception as its cause; getException hands that cause back,
 * or null for the no-argument form.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException() {
        super();
    }

    public InvalidConfigurationException(Exception e) {
        super(e);
    }

    public Exception getException() {
        return (Exception) this.getCause();
    }
}
