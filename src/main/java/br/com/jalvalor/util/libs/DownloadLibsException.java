package br.com.jalvalor.util.libs;

/**
 * Failure while checking or installing the SDK's native libraries.
 */
public class DownloadLibsException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloadLibsException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Wraps the failure of a library step, keeping its message.
	 */
	public static DownloadLibsException createException(Exception cause) {
		return new DownloadLibsException(cause.getMessage(), cause);
	}
}
