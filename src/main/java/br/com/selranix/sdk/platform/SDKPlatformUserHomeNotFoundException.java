/*
 * Checked exception; the no-argument constructor leaves message and cause null, and each other
 * constructor sets one of them.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformUserHomeNotFoundException extends Exception {

	private static final long serialVersionUID = 4555355716772064337L;
	
	public SDKPlatformUserHomeNotFoundException() {
	}
	
	public SDKPlatformUserHomeNotFoundException(Throwable ex) {
		super(ex);
	}

	public SDKPlatformUserHomeNotFoundException(String message) {
		super(message);
	}

}
