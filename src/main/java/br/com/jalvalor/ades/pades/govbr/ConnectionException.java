/*
 * Checked exception type that callers must catch or declare. Each constructor passes its arguments
 * unchanged to the matching Exception constructor and adds no state.
 */
package br.com.jalvalor.ades.pades.govbr;

public class ConnectionException extends Exception {
    
    public ConnectionException() {
        super();
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Passing false disables suppressed-exception recording or stack trace capture, as Throwable
     * defines.
     */
    public ConnectionException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
