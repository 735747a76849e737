/*
 * Checked exception that SDKPlatform throws, naming the missing file, when modutil isn't found
 * under the user's sdk-web libs folder.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformRequiredFileNotFoundException extends Exception {

	private static final long serialVersionUID = 3021887489999353701L;

	public SDKPlatformRequiredFileNotFoundException() {
	}
	
	public SDKPlatformRequiredFileNotFoundException(Throwable ex) {
		super(ex);
	}

	public SDKPlatformRequiredFileNotFoundException(String message) {
		super(message);
	}

}
