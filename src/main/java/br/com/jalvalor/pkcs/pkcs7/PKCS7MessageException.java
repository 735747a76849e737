/*
 * Checked security exception for PKCS#7 message errors that can hold a wrapped exception and
 * prints that exception's stack trace before its own.
 */
package br.com.jalvalor.pkcs.pkcs7;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;

/**
 * Excesao para erros em mensagens PKCS#7.
 */
public class PKCS7MessageException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructors that take an Exception; it is not passed to the superclass as
	 * the cause.
	 */
	private Exception nestedException;

	public PKCS7MessageException() {
		super();
	}

	/**
	 * No message is passed up, so getMessage returns null for this form.
	 */
	public PKCS7MessageException(Exception e) {
		this.nestedException = e;
	}

	public PKCS7MessageException(String msg, Exception e) {
		super(msg);
		this.nestedException = e;
	}

	public PKCS7MessageException(String msg) {
		super(msg);
	}

	public void printStackTrace() {
		if (nestedException != null) {
			nestedException.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream s) {
		if (nestedException != null) {
			nestedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter s) {
		if (nestedException != null) {
			nestedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}
}
