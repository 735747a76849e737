package br.com.jalvalor.queue;

import strings.StringTable;

/**
 * This exception signals that the queue read end is closed.
 *
 */
public class ClosedReadEndException extends Exception {
    /**
     * Initializes this exception.
     *
     * @param re the queue read end which is closed.
     */
    public ClosedReadEndException(QueueReadEnd re) {
        // The read end's name is placed into the message, so re must not be null.
        super(StringTable.get(165475) + re.getName() + StringTable.get(165498));
    }
}
