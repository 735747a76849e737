/*
 * Error subclass thrown by Debug.assertTrue when a condition fails, optionally with a message.
 */
package br.com.jalvalor.debug;

public class DebugError extends java.lang.Error {
    private static final long serialVersionUID = 1L;

    public DebugError(String p_message) {
        super(p_message);
    }

    public DebugError() {
        super();
    }
}
