package br.com.jalvalor.ntp;

/**
 * An NTP server could not be asked or did not answer properly.
 */
public class NtpException extends Exception {

    private static final long serialVersionUID = 1L;

    public NtpException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that led to this as its cause.
     */
    public NtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
