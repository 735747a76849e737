package br.com.jalvalor.sdk.xmldsig.xades.envelope;

/**
 * Exception which throws when we try to add an {@link XadesElement} to the
 * envelope and the same type already exists.
 */
public class PropertyAlreadyDefinedException extends Exception {

    /**
     * Default constructor of Exception.
     */
    public PropertyAlreadyDefinedException(){
        // Thrown by PropertiesList.addProperty when forceOnlyOne is set and the element type is
        // already present.
        super();
    }

    /**
     * Constructor of Exception.
     * @param message Cause or message.
     */
    public PropertyAlreadyDefinedException(String message){
        // The message is made from the duplicated element type.
        super(message);
    }

    /**
     * Constructor of Exception.
     * @param cause Cause.
     */
    public PropertyAlreadyDefinedException(Throwable cause){
        // Wraps another failure as the cause.
        super(cause);
    }

    /**
     * Constructor of Exception.
     * @param message Cause or message.
     * @param cause Cause.
     */
    public PropertyAlreadyDefinedException(String message, Throwable cause){
        // Keeps both the message and the original cause.
        super(message, cause);
    }

}
