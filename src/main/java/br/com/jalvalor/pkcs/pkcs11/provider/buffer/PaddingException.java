package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

public class PaddingException extends DataConsumerException {

	public PaddingException(String message) {
		super(message);
	}

	public PaddingException(String message, Throwable cause) {
		super(message, cause);
	}
}
