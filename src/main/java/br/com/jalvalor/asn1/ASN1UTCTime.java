package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Category;

/**
 * A representation of the ASN.1 UTCTime.
 */
public class ASN1UTCTime extends ASN1Object implements ASN1Time {

	private static final Category logger = Category
			.getInstance(ASN1UTCTime.class.getName());

	/* Stores the year as two digits, 0-99 */
	private int year;

	private int month, day, hour, minute, second;

	public ASN1UTCTime() {
		super(ASN1Constants.UTCTIME_TAG, false);
		License.checkSDKJava();
		this.second = 0;
		this.minute = 0;
		this.hour = 0;
		this.day = 0;
		this.month = 0;
		this.year = 0;
	}

	/**
	 * Instantiates an UTCTime value that represents the given date.
	 * 
	 * @param date
	 *            a <code>Date</code> object that represents the time
	 *            represented by this ASN.1 type.
	 */
	public ASN1UTCTime(Date date) {
		super(ASN1Constants.UTCTIME_TAG, false);
		License.checkSDKJava();

		setTime(date);
	}

	protected void recalculateContentSize(Encoder encoder) {
		// Always 13 bytes, matching the string getDateAsString produces when every field is in
		// range.
		set_ContentSize(13); // 'YYMMDDHHmmssZ'
	}

	/**
	 * Values of 100 or more, and negatives other than single digits, append nothing or a wrong
	 * width, breaking the fixed 13-byte size.
	 */
	private void appendTwoDigits(StringBuffer buf, int value) {
		if (value < 10) {
			buf.append(0);
			buf.append(value);
		} else if (value < 100) {
			buf.append(value);
		}
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodePrintableStringContent(getDateAsString());
	}

	public String getDateAsString() {
		StringBuffer buf = new StringBuffer(get_ContentSize());

		appendTwoDigits(buf, this.year % 100);
		appendTwoDigits(buf, this.month);
		appendTwoDigits(buf, this.day);
		appendTwoDigits(buf, this.hour);
		appendTwoDigits(buf, this.minute);
		appendTwoDigits(buf, this.second);

		buf.append('Z');

		return buf.toString();
	}

	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {

		// Shorter contents are accepted; the string must still hold at least 10 characters or
		// substring throws.
		if (contentLength > 13) {
			throw new DecodingException(StringTable.get(18800),
					decoder.getPosition());
		}

		// Any trailing zone character is ignored; the fields are read as UTC-style fixed
		// positions.
		String str = decoder.decodePrintableStringContent(contentLength);

		this.year = Integer.parseInt(str.substring(0, 2));
		this.month = Integer.parseInt(str.substring(2, 4));
		this.day = Integer.parseInt(str.substring(4, 6));

		this.hour = Integer.parseInt(str.substring(6, 8));
		this.minute = Integer.parseInt(str.substring(8, 10));

		// Seconds are present only with 13 characters, e.g. 250101123045Z gives second 30; a
		// 12-character form has none.
		if (str.length() > 12) {
			this.second = Integer.parseInt(str.substring(10, 12));
		} else {
			this.second = 0;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(StringTable.get(18835) + str
					+ StringTable.get(18845) + year + StringTable.get(18858)
					+ month + StringTable.get(18867) + day
					+ StringTable.get(18874) + hour + StringTable.get(18882)
					+ minute + StringTable.get(18892) + second
					+ StringTable.get(18905) + getTime());
		}

	}

	public void setTime(Date date) {
		/*
		 * Constructs a calendar in the configured time zone and takes the
		 * date fields from it.
		 */
		GregorianCalendar calendar = new GregorianCalendar(TimeZone
				.getTimeZone(StringTable.get(14253)), Locale.getDefault());

		calendar.setTime(date);
		this.year = calendar.get(Calendar.YEAR);
		// Only two digits are kept, so 2049 and 1949 can't both be stored; getYear maps 49 back to
		// 2049.
		this.year = this.year % 100;
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);

		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);

	}

	public Date getTime() {
		GregorianCalendar calendar = new GregorianCalendar(TimeZone
				.getTimeZone(StringTable.get(14253)), Locale.getDefault());

		// Clearing drops milliseconds and other fields, so the same field values always give the
		// same Date.
		calendar.clear();

		// Non-lenient mode makes getTime throw on out-of-range fields such as month 13 rather than
		// rolling them over.
		calendar.setLenient(false);

		calendar.set(Calendar.YEAR, this.getYear());
		calendar.set(Calendar.MONTH, this.month - 1);
		calendar.set(Calendar.DATE, this.day);
		calendar.set(Calendar.HOUR_OF_DAY, this.hour);
		calendar.set(Calendar.MINUTE, this.minute);
		calendar.set(Calendar.SECOND, this.second);

		return calendar.getTime();
	}

	/**
	 * Decodes the year, converting it to the four digit representation.
	 * Where YY is greater than or equal to 50, the year is interpreted as
	 * 19YY; where YY is less than 50, the year is interpreted as 20YY.
	 * 
	 * @return the year as four digits.
	 */
	public int getYear() {
		// Example: 49 gives 2049, 50 gives 1950.
		return (this.year >= 50 ? 1900 + this.year : 2000 + this.year);
	}

	public int getMonth() {
		return this.month;
	}

	public int getDay() {
		return this.day;
	}

	public int getHour() {
		return this.hour;
	}

	public int getMinute() {
		return this.minute;
	}

	public int getSecond() {
		return this.second;
	}

	/**
	 * The year; only its last two digits are kept.
	 */
	public void setYear(int value) {
		// Example: 2024 is stored as 24.
		this.year = value % 100;
	}

	/**
	 * The month of the year. Should be a number between 1 and 12.
	 */
	public void setMonth(int value) {
		this.month = value;
	}

	public void setDay(int value) {
		this.day = value;
	}

	public void setHour(int value) {
		this.hour = value;
	}

	public void setMinute(int value) {
		this.minute = value;
	}

	public void setSecond(int value) {
		this.second = value;
	}

	public void toString(String pad, StringBuffer str) {
		int year = this.year;
		year = (this.year >= 50 ? 1900 + this.year : 2000 + this.year);

		str.append(year + StringTable.get(2935) + month
				+ StringTable.get(2935) + day + StringTable.get(2268) + hour
				+ StringTable.get(1359) + minute + StringTable.get(1359)
				+ second);

	}
}
