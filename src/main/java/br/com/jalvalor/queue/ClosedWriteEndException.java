package br.com.jalvalor.queue;

import strings.StringTable;

/**
 * This exception signals that the queue write end is closed.
 *
 */
public class ClosedWriteEndException extends Exception {
    /**
     * Initializes this exception.
     *
     * @param we the queue write end which is closed.
     */
    public ClosedWriteEndException(QueueWriteEnd we) {
        // The write end's name is placed into the message, so we must not be null.
        super(StringTable.get(208556) + we.getName() + StringTable.get(165498));
    }
}
