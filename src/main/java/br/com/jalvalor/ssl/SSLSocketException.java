package br.com.jalvalor.ssl;

/**
 * Raised by the SSL sockets and their factories for a call that does not fit the socket's
 * mode or state.
 */
@SuppressWarnings("serial")
public class SSLSocketException extends Exception {

    public SSLSocketException(String message) {
        super(message);
    }
}
