package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;

/**
 * A stage of a data chain failed; a failed token call leaves its return value here.
 */
public class DataConsumerException extends Exception {

	/**
	 * No constructor sets this; it stays null unless setRv is called.
	 */
	private ReturnValue rv;

	public DataConsumerException(String message) {
		super(message);
	}

	public DataConsumerException(String message, Throwable cause) {
		super(message, cause);
	}

	public void setRv(ReturnValue rv) {
		this.rv = rv;
	}

	/**
	 * @return the return value of the failed token call, or null
	 */
	public ReturnValue getRv() {
		return rv;
	}
}
