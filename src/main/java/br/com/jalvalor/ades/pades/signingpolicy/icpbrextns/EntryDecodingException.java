package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

/**
 * An exception thrown when an entry value cannot be decoded (wrong format,
 * unsupported content format, etc...)
 */
public class EntryDecodingException extends Exception {
    /**
     * Creates an exception without message.
     *
     * @see Exception
     */
    public EntryDecodingException() {
        super();
    }

    /**
     * Creates an exception with the specified message.
     *
     * @param message the detail of the exception.
     * @see Exception
     */
    public EntryDecodingException(final String message) {
        super(message);
    }

    /**
     * Creates an exception with the specified cause.
     *
     * @param cause The original exception that caused this one.
     * @see Exception
     */
    public EntryDecodingException(final Throwable cause) {
        super(cause);
    }

    /**
     * Creates an exception with the specified message and cause.
     *
     * @param message The detail of the exception.
     * @param cause   The original exception that caused this one.
     * @see Exception
     */
    public EntryDecodingException(final String message,
        final Throwable cause) {
        super(message, cause);
    }
}
