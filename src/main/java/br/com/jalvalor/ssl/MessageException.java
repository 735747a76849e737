package br.com.jalvalor.ssl;

/**
 * Raised when a message is read past the bytes received so far.
 */
@SuppressWarnings("serial")
final class MessageException extends Exception {

    MessageException(String message) {
        super(message);
    }
}
