package br.com.jalvalor.i18n.exception;

/**
 * Source of the message texts of the coded exceptions.
 */
public interface ExceptionData {
	/**
	 * @return the message stored for the code, or null when there is none.
	 */
	String getExceptionMessage(int code);
}
