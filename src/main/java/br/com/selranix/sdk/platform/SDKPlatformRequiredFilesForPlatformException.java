/*
 * Checked exception with empty, cause-wrapping and message constructors; the message form passes
 * its text unchanged to Exception.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformRequiredFilesForPlatformException extends Exception {

	private static final long serialVersionUID = 1944006637667030118L;
	
	public SDKPlatformRequiredFilesForPlatformException() {
	}
	
	public SDKPlatformRequiredFilesForPlatformException(Throwable ex) {
		super(ex);
	}

	public SDKPlatformRequiredFilesForPlatformException(String message) {
		super(message);
	}

}
