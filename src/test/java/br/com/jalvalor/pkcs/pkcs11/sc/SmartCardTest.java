package br.com.jalvalor.pkcs.pkcs11.sc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * What tools.TokenTool lists: the readers PC/SC offers (through the OpenCard stand-in and
 * javax.smartcardio) and whether a card is in each; with no pcscd running there are none.
 */
public class SmartCardTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void readersAndCards() throws Exception {
		if (!SmartCard.isStarted()) {
			SmartCard.start();
		}
		String[] readers = SmartCard.getTerminals();
		assertNotNull(readers);
		for (int i = 0; i < readers.length; i++) {
			if (SmartCard.isTokenPresent(readers[i])) {
				assertNotNull(SmartCard.getATR(readers[i]));
			}
		}
		assertFalse(SmartCard.isTokenPresent("no such reader"));
	}
}
