/*
 * Checked exception that SDKPlatform throws with a fixed message when launching modutil raises an
 * IOException in either NSS method.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformNSSCertReposException extends Exception {

	private static final long serialVersionUID = -1858786349544696843L;

	public SDKPlatformNSSCertReposException() {}
	
	public SDKPlatformNSSCertReposException(Throwable ex) {
		super(ex);
	}
	
	public SDKPlatformNSSCertReposException(String message) {
		super(message);
	}
}
