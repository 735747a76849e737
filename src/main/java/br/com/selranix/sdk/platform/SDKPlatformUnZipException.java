/*
 * Checked exception; the Throwable constructor also sets the message to the cause's toString, or
 * null when the cause is null.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformUnZipException extends Exception {

	private static final long serialVersionUID = -880237574712937538L;

	public SDKPlatformUnZipException() {}
	
	public SDKPlatformUnZipException(Throwable ex) {
		super(ex);
	}
	
	public SDKPlatformUnZipException(String message) {
		super(message);
	}
}
