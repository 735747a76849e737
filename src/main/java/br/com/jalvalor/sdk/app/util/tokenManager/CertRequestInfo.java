package br.com.jalvalor.sdk.app.util.tokenManager;

/**
 * Outcome of a token operation that may produce a certificate request: its status, the answer
 * (the request in PEM, or a status text), the PKCS#8 backup of a generated key, or the failure.
 */
public class CertRequestInfo {

	public static final int STATUS_OK = 0;
	public static final int STATUS_CANCEL = 1;
	public static final int STATUS_ERROR = 2;

	/**
	 * The status starts as STATUS_OK and changes only through setStatus or setException.
	 */
	private int status = STATUS_OK;
	private String response;
	private String pkcs8;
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

	/**
	 * @return the generated private key as PKCS#8 PEM, when a backup was asked for
	 */
	public String getPkcs8() {
		return pkcs8;
	}

	void setPkcs8(String pkcs8) {
		this.pkcs8 = pkcs8;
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
