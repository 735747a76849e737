package br.com.jalvalor.queue.cmp;

import br.com.jalvalor.pkix.cmp.CMPException;

/**
 * A CMP message lacks what a queue needs to identify it.
 */
public class InvalidCMPMessageException extends CMPException {

    private static final long serialVersionUID = 1L;

    /**
     * The text should say what the message lacks.
     */
    public InvalidCMPMessageException(String message) {
        super(message);
    }
}
