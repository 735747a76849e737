package br.com.jalvalor.pkix.tsp.pool;

import java.security.GeneralSecurityException;

/**
* Exce?o que ocorre caso haja problema ao validar um servidor de carimbo do tempo.
*/
public class TSAServerException extends GeneralSecurityException {

	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1737204590270826921L;

	/**
     * Create a new <code>TSAServerException</code> without details.
     */
    public TSAServerException()
    {
    }

    /**
     * Create a new <code>TSAServerException</code> with details to be returned by
     * <code>getMessage</code>.
     *
     * @param message exception description
     */
    public TSAServerException(String message)
    {
        super(message);
    }

    /**
     * Create a new <code>TSAServerException</code> with details to be returned by
     * <code>getMessage()</code> and wrapping the exception that caused this one.
     *
     * @param message exception description
     * @param cause the original exception.
     */
    public TSAServerException(String message, Throwable cause)
    {
        // The cause is set through initCause, so it can be set only once; calling initCause again
        // on this instance throws IllegalStateException.
        super(message);
        this.initCause(cause);
    }

    /**
     * Create a new <code>TSAServerException</code> wrapping the exception that caused this one.
     *
     * @param cause the original exception.
     */
    public TSAServerException(Throwable cause)
    {
        // The message stays null; it is not taken from the cause.
        this.initCause(cause);
    }
}
