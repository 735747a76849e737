/*
 * Checked exception carrying either no detail, a wrapped cause or a message; callers must declare
 * or catch it.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformClassPathNotDefinedException extends Exception {

	private static final long serialVersionUID = -19817743315795095L;

	public SDKPlatformClassPathNotDefinedException() {}
	
	public SDKPlatformClassPathNotDefinedException(Throwable ex) {
		super(ex);
	}
	
	public SDKPlatformClassPathNotDefinedException(String message) {
		super(message);
	}
}
