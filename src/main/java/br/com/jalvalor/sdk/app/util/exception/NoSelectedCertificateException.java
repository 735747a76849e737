/*
 * Checked exception with neither message nor cause, built only through its no-argument
 * constructor.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class NoSelectedCertificateException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSelectedCertificateException() {
        super();
    }
}
