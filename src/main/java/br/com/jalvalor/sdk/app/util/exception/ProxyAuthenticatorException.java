/*
 * Checked exception that carries only a message text, with no cause attached.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class ProxyAuthenticatorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProxyAuthenticatorException(String message) {
        super(message);
    }

}
