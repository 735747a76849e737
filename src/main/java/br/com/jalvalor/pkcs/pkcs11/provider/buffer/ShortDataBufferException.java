package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

public class ShortDataBufferException extends DataConsumerException {

	public ShortDataBufferException(String message) {
		super(message);
	}

	public ShortDataBufferException(String message, Throwable cause) {
		super(message, cause);
	}
}
