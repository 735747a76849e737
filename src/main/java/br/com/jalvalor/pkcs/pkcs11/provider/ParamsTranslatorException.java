package br.com.jalvalor.pkcs.pkcs11.provider;

public class ParamsTranslatorException extends Exception {

	public ParamsTranslatorException(String message) {
		super(message);
	}

	public ParamsTranslatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
