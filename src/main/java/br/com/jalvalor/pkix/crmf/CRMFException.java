/*
 * Checked exception for CRMF errors that can wrap another exception. The wrapped exception is kept
 * in its own field rather than passed to the superclass as a cause. Each printStackTrace overload
 * therefore prints the wrapped exception's trace first and then this exception's own trace.
 */
package br.com.jalvalor.pkix.crmf;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class represents CRMF related errors.<br><br>
 * 
 * Use {@link CRMFException#printStackTrace} to print the nested exception, if any,
 * followed by this exception.
 *
 */
public class CRMFException extends Exception {

	/**
	 * Null when built without a wrapped exception; only the printStackTrace methods read it.
	 */
	private Exception nestedException;

    public CRMFException() {
        super();
    }

    public CRMFException(Exception nestedException) {
    	super();
    	this.nestedException = nestedException;
    }

	public CRMFException(String message, Exception nestedException) {
		super(message);
		this.nestedException = nestedException;
	}

    public CRMFException(String message) {
    	super(message);
    }

    public void printStackTrace() {
    	// With no wrapped exception, only this exception's trace is printed.
    	if (nestedException != null) {
    		nestedException.printStackTrace();
    		super.printStackTrace();
    	} else {
    		super.printStackTrace();
    	}
    }

    public void printStackTrace(PrintStream printStream) {
    	if (nestedException != null) {
    		nestedException.printStackTrace(printStream);
    		super.printStackTrace(printStream);
    	} else {
    		super.printStackTrace(printStream);
    	}
    }

    public void printStackTrace(PrintWriter printWriter) {
    	// Hands the work to PrintStackTrace, which applies the same wrapped-first order to the
    	// writer.
    	PrintStackTrace(printWriter);
    }

    public void PrintStackTrace(PrintWriter printWriter) {
    	if (nestedException != null) {
    		nestedException.printStackTrace(printWriter);
    		super.printStackTrace(printWriter);
    	} else {
    		super.printStackTrace(printWriter);
    	}
    }
}
