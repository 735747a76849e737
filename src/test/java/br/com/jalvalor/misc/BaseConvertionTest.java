package br.com.jalvalor.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

/**
 * Hex text as its callers use it: spaced card ATRs, MAC addresses with a delimiter, and content
 * whose hex decoding must fail on other text so the caller falls back to its UTF-8 bytes.
 */
public class BaseConvertionTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void spacedHexAndDelimitedHexRoundTrip() {
		// Spaces and tabs are skipped and lower-case digits are accepted. toHex answers in upper
		// case.
		byte[] atr = BaseConvertion.fromHex("4F 70 65 6e\t53");
		assertArrayEquals(new byte[] { 0x4F, 0x70, 0x65, 0x6E, 0x53 }, atr);
		assertEquals("4F70656E53", BaseConvertion.toHex(atr));
		assertEquals("00-FF-0A", BaseConvertion.toHexWithDelimiter(new byte[] { 0, -1, 10 }, "-"));
	}

	@Test
	public void textThatIsNotHexOrHasAnOddDigitCountIsRefused() {
		// "hello!" holds non-hex characters, and "ABC" has an odd digit count.
		for (String bad : new String[] { "hello!", "ABC" }) {
			try {
				BaseConvertion.fromHex(bad);
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
	}
}
