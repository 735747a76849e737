package br.com.jalvalor.pkcs.pkcs11.jni;

/**
 * Checked exception raised when the native PKCS#11 library cannot be set up.
 */
public class NativeCryptokiException extends Exception
{
	/**
	 * Instantiates an exception with the detailed message
	 * @param message The message
	 */
    public NativeCryptokiException(String message)
    {
        super(message);
    }
}
