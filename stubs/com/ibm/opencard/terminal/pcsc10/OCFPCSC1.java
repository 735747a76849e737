// Stand-in for OpenCard's PC/SC bridge (com.ibm.opencard.terminal.pcsc10.OCFPCSC1), with the
// members pkcs11.sc.SmartCard calls. It hands on to the JDK's javax.smartcardio: the readers
// pcscd offers are listed, and a present card's ATR is read; with no PC/SC service the reader
// list is empty.
package com.ibm.opencard.terminal.pcsc10;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

/**
 * The PC/SC calls over javax.smartcardio.
 */
public class OCFPCSC1 {

	/** EventState bit: the state differs from CurrentState. */
	private static final int SCARD_STATE_CHANGED = 0x0002;

	/** EventState bit: the reader is not known. */
	private static final int SCARD_STATE_UNKNOWN = 0x0004;

	/** EventState bit: no card in the reader. */
	private static final int SCARD_STATE_EMPTY = 0x0010;

	/** EventState bit: a card is in the reader. */
	private static final int SCARD_STATE_PRESENT = 0x0020;

	private final TerminalFactory factory;

	private final Set contexts = new HashSet();

	private long lastContext = 0;

	/**
	 * Nothing to load: javax.smartcardio is part of the JDK.
	 */
	public static void loadLib() {
	}

	public OCFPCSC1() throws PcscException {
		try {
			factory = TerminalFactory.getDefault();
		} catch (RuntimeException e) {
			throw new PcscException("No PC/SC terminal factory: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the names of the readers, none when no PC/SC service runs
	 */
	public String[] SCardListReaders(String groups) throws PcscException {
		List names = new ArrayList();
		try {
			List terminals = factory.terminals().list(CardTerminals.State.ALL);
			for (int i = 0; i < terminals.size(); i++) {
				names.add(((CardTerminal) terminals.get(i)).getName());
			}
		} catch (CardException e) {
			// no PC/SC service or no reader
		} catch (IllegalStateException e) {
			// no PC/SC service
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The scope is ignored and no PC/SC service is asked, so a context is given even where the
	 * PC/SC call would fail for want of a service.
	 */
	public synchronized long SCardEstablishContext(int scope) throws PcscException {
		long context = ++lastContext;
		contexts.add(new Long(context));
		return context;
	}

	public synchronized void SCardReleaseContext(long context) throws PcscException {
		if (!contexts.remove(new Long(context))) {
			throw new PcscException("Invalid context " + context);
		}
	}

	/**
	 * Reads the present state of each reader: EventState and the ATR of the card in it. The
	 * timeout is not waited; the state is read at once.
	 */
	public void SCardGetStatusChange(long context, int timeout, PcscReaderState[] states) throws PcscException {
		synchronized (this) {
			if (!contexts.contains(new Long(context))) {
				throw new PcscException("Invalid context " + context);
			}
		}
		for (int i = 0; i < states.length; i++) {
			PcscReaderState state = states[i];
			state.ATR = null;
			CardTerminal terminal = factory.terminals().getTerminal(state.Reader);
			if (terminal == null) {
				state.EventState = SCARD_STATE_UNKNOWN;
				continue;
			}
			try {
				if (terminal.isCardPresent()) {
					Card card = terminal.connect("*");
					try {
						state.ATR = card.getATR().getBytes();
					} finally {
						card.disconnect(false);
					}
					state.EventState = SCARD_STATE_PRESENT;
				} else {
					state.EventState = SCARD_STATE_EMPTY;
				}
			} catch (CardException e) {
				throw new PcscException("Error reading reader " + state.Reader + ": " + e.getMessage(), e);
			}
			if (state.EventState != state.CurrentState) {
				state.EventState |= SCARD_STATE_CHANGED;
			}
		}
	}
}
