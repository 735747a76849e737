package br.com.jalvalor.asn1.parser.javamodel;

import java.io.IOException;

/**
 * Thrown when a generated source cannot be written.
 */
public class SourceCreationException extends IOException {

    /**
     * As an IOException, it passes through the throws IOException of the createSource methods.
     */
    public SourceCreationException(String message) {
        super(message);
    }
}
