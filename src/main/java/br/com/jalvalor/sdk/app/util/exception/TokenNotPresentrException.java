package br.com.jalvalor.sdk.app.util.exception;

/**
 * 
 * Thrown when the token is not found.
 *
 */
public class TokenNotPresentrException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenNotPresentrException(String msg) {
        super(msg);
    }
}
