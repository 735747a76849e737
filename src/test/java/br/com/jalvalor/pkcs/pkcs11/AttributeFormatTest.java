/*
 * Runs a PKCS #11 template through AttributeFilter with a local encoder. filterToByteArray
 * replaces each value with the bytes a native call takes, and filterFromByteArray turns those
 * bytes back into Long, Boolean, String and Date. The encoder writes numbers and dates as ASCII
 * text and booleans as one byte, so the encoded values can be checked directly. Both calls change
 * the same array in place, so they must run in this order.
 */
package br.com.jalvalor.pkcs.pkcs11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import br.com.jalvalor.test.LicenseGate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;

/**
 * Template values through the attribute formats and the LocalEncoder of a Cryptoki
 * implementation: what AttributeFilter does around every native call.
 */
public class AttributeFormatTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/** A CK_DATE encoder in the PKCS#11 layout: year (4), month (2), day (2) as ASCII. */
	private static final LocalEncoder ENCODER = new LocalEncoder() {
		public byte[] encodeULong(long v) {
			return String.valueOf(v).getBytes();
		}

		public long decodeULong(byte[] v) {
			return Long.parseLong(new String(v));
		}

		public byte[] encodeBool(boolean v) {
			return new byte[] { (byte) (v ? 1 : 0) };
		}

		public boolean decodeBool(byte[] v) {
			return v[0] != 0;
		}

		public byte[] encodeDate(String year, String month, String day) {
			return (year + month + day).getBytes();
		}

		public String[] decodeDate(byte[] v) {
			String s = new String(v);
			// Fixed offsets: "20240305" splits into "2024", "03" and "05"; a value shorter than 8
			// bytes makes substring throw.
			return new String[] { s.substring(0, 4), s.substring(4, 6), s.substring(6, 8) };
		}
	};

	@Test
	public void templateIsEncodedForTheCallAndDecodedBack() {
		Date start = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
		// The trailing null entry checks that both filter passes skip an empty template slot
		// without failing.
		TemplateAttribute[] template = { new TemplateAttribute(AttributeType.CLASS, new Long(3)),
				new TemplateAttribute(AttributeType.TOKEN, Boolean.TRUE), new TemplateAttribute(AttributeType.LABEL, "key 1"),
				new TemplateAttribute(AttributeType.START_DATE, start), null };
		AttributeFilter filter = new AttributeFilter(ENCODER);

		filter.filterToByteArray(template);
		assertArrayEquals("3".getBytes(), (byte[]) template[0].getValue());
		// Boolean.TRUE becomes the single byte 1 from encodeBool.
		assertArrayEquals(new byte[] { 1 }, (byte[]) template[1].getValue());
		// Calendar.MARCH is 2, yet the month is encoded as "03", so the filter turns the
		// zero-based Calendar month into the one-based text before calling encodeDate.
		assertArrayEquals("20240305".getBytes(), (byte[]) template[3].getValue());

		// The label is checked only here: it must come back as the same String after both passes.
		filter.filterFromByteArray(template);
		assertEquals(new Long(3), template[0].getValue());
		assertEquals(Boolean.TRUE, template[1].getValue());
		assertEquals("key 1", template[2].getValue());
		Calendar back = new GregorianCalendar();
		back.setTime((Date) template[3].getValue());
		assertEquals(2024, back.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
		assertEquals(5, back.get(Calendar.DATE));
	}
}
