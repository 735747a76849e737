package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

public class TransformException extends DataConsumerException {

	public TransformException(String message) {
		super(message);
	}

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
