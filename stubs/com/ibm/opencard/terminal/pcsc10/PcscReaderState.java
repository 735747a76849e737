// Stand-in for OpenCard's PC/SC reader state record (com.ibm.opencard.terminal.pcsc10), with the
// fields pkcs11.sc.SmartCard uses.
package com.ibm.opencard.terminal.pcsc10;

/**
 * The state of one reader in a SCardGetStatusChange call: the caller sets Reader and
 * CurrentState, the call sets EventState and ATR (null when no card is present).
 */
public class PcscReaderState {

	public String Reader;

	public int CurrentState;

	public int EventState;

	public byte[] ATR;
}
