// Stand-in for OpenCard's PC/SC exception (com.ibm.opencard.terminal.pcsc10), as thrown by the
// OCFPCSC1 stand-in.
package com.ibm.opencard.terminal.pcsc10;

/**
 * A PC/SC call failed.
 */
public class PcscException extends Exception {

	public PcscException(String message) {
		super(message);
	}

	public PcscException(String message, Throwable cause) {
		super(message, cause);
	}
}
