package br.com.jalvalor.pkcs.pkcs11;

import strings.StringTable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * format is YYYYMMDDHHMMSS
 */
class TimeAttributeFormat extends AttributeFormat implements Serializable {

	/** FORMAT Object */
	final static TimeAttributeFormat FORMAT = new TimeAttributeFormat();

	/**
	 * Single shared instance; dates use a calendar in the UTC time zone.
	 */
	private TimeAttributeFormat() {
		super(StringTable.get(121359));
	}

	/** Pads with leading zeros or cuts the string to the given length. */
	private static String FORMAT(String s, int len) {
		StringBuffer buf = new StringBuffer(len);
		buf.append(s);
		while (buf.length() < len)
			buf.insert(0, '0');
		if (buf.length() > len)
			buf.setLength(len);
		return buf.toString();
	}

	/**
	 * Encode attribute value as byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder
	 * 
	 * @return the encoded value
	 */
	public byte[] encodeAttribute(Object value, LocalEncoder encoder) {

		if (value instanceof Date) {
			Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			utc.setTime((Date)value);
			// Each field is zero-padded to fixed width, so a date of March 5 at 09:04:03 yields
			// "0305" for month and day and "090403" for the time.
			String day = FORMAT(utc.get(Calendar.DATE) + "", 2);
			String month = FORMAT((utc.get(Calendar.MONTH) + 1) + "", 2);
			String year = FORMAT(utc.get(Calendar.YEAR) + "", 4);
			String hour = FORMAT(utc.get(Calendar.HOUR_OF_DAY) + "", 2);
			String min = FORMAT(utc.get(Calendar.MINUTE) + "", 2);
			String sec = FORMAT(utc.get(Calendar.SECOND) + "", 2);
			// Order on the wire is year, month, day, hour, minute, second, then a fixed suffix.
			return (year + month + day + hour + min + sec + StringTable.get(121356)).getBytes();
		}
		// otherwise the value is already encoded
		else
			return (byte[])value;
	}

	/**
	 * Decode attribute value from byte array.
	 * 
	 * @param value    the value
	 * @param encoder  the encoder
	 * 
	 * @return the decoded value
	 */
	public Object decodeAttribute(byte[] value, LocalEncoder encoder) {

		// Input must hold at least 14 digit characters or substring and parseInt throw; anything
		// after character 14 is ignored.
		String fmtDate = new String(value);
		String year = fmtDate.substring(0, 4);
		String month = fmtDate.substring(4, 6);
		String day = fmtDate.substring(6, 8);
		String hour = fmtDate.substring(8, 10);
		String min = fmtDate.substring(10, 12);
		String sec = fmtDate.substring(12, 14);

		// Milliseconds are not reset, so the result keeps the current time's millisecond part.
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

		utc.set(Calendar.YEAR, Integer.parseInt(year));
		// Calendar months start at zero, so "03" becomes 2.
		utc.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		utc.set(Calendar.DATE, Integer.parseInt(day));
		utc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		utc.set(Calendar.MINUTE, Integer.parseInt(min));
		utc.set(Calendar.SECOND, Integer.parseInt(sec));

		return utc.getTime();
	}
}
