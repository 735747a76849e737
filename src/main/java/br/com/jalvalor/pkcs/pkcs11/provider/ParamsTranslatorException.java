/*
 * Checked exception for algorithm parameters that cannot become mechanism parameters, with a
 * message and an optional cause.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

/**
 * Algorithm parameters the mechanism cannot take.
 */
public class ParamsTranslatorException extends Exception {

	public ParamsTranslatorException(String message) {
		super(message);
	}

	public ParamsTranslatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
