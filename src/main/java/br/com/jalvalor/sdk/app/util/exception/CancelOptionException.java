/*
 * Checked exception carrying no message or cause of its own.
 */
package br.com.jalvalor.sdk.app.util.exception;

public class CancelOptionException extends Exception {

    private static final long serialVersionUID = 1L;

}
