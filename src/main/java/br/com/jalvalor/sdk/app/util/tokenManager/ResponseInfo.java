package br.com.jalvalor.sdk.app.util.tokenManager;

/**
 * Outcome of a token operation: its status, the answer text, or the failure.
 */
public class ResponseInfo {

	public static final int STATUS_OK = 0;
	public static final int STATUS_CANCEL = 1;
	public static final int STATUS_ERROR = 2;

	/**
	 * The status starts as STATUS_OK and changes only through setStatus or setException.
	 */
	private int status = STATUS_OK;
	private String response;
	private Exception exception;

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public String getResponse() {
		return response;
	}

	void setResponse(String response) {
		this.response = response;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Records the failure; the status becomes STATUS_ERROR.
	 */
	public void setException(Exception exception) {
		// A later setStatus can replace STATUS_ERROR while the exception stays recorded.
		this.exception = exception;
		this.status = STATUS_ERROR;
	}
}
