/*
 * Signature-validation exception that keeps an optional wrapped exception in its own field instead
 * of as the standard cause, so getCause stays null. Each printStackTrace overload prints the
 * wrapped trace first, then this exception's own trace, to the same target.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.io.PrintStream;
import java.io.PrintWriter;

public class InvalidSignatureException extends Exception
{
	private static final long serialVersionUID = 1L;
	private Exception nestedException;

	public InvalidSignatureException(String msg)
	{
		super(msg);
	}

	public InvalidSignatureException(Exception e)
	{
		// The message is copied from the wrapped exception, so it is null whenever that exception
		// has no message.
		super(e.getMessage());
		nestedException = e;
	}

	public InvalidSignatureException(String msg, Exception e)
	{
		super(msg);
		nestedException = e;
	}

	public void printStackTrace()
	{
		if(nestedException != null)
		{
			nestedException.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream s)
	{
		if(nestedException != null)
		{
			nestedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter s)
	{
		if(nestedException != null)
		{
			nestedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}
}
