/*
 * Checked exception offering three constructors: empty, wrapping a cause, or carrying a message.
 */
package br.com.selranix.sdk.platform;

public class SDKPlatformNSSExternalTokenNotFoundException extends Exception {

	/**
	 * Explicit serial version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4556453731699186080L;

	public SDKPlatformNSSExternalTokenNotFoundException() {}
	
	public SDKPlatformNSSExternalTokenNotFoundException(Throwable ex) {
		super(ex);
	}
	
	public SDKPlatformNSSExternalTokenNotFoundException(String message) {
		super(message);
	}
}
