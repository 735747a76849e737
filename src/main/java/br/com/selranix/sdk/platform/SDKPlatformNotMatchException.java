/*
 * Checked exception whose constructors pass a cause or a message straight to Exception, or
 * neither.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformNotMatchException extends Exception {

	private static final long serialVersionUID = -5841397361373435158L;

	public SDKPlatformNotMatchException() {}
	
	public SDKPlatformNotMatchException(Throwable ex) {
		super(ex);
	}
	
	public SDKPlatformNotMatchException(String message) {
		super(message);
	}
}
