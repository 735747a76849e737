/*
 * Turns a fourteen-character UTC timestamp string into a java.util.Date, logging both the input
 * and the result. Characters 0–3 are the year, then two characters each for month, day, hour,
 * minute and second. Format 0 is the only accepted format; any other format number, or a string
 * that is too short or not numeric, gives null.
 */
package br.com.jalvalor.pkcs.pkcs11.jni;

import strings.StringTable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class DateHelper {
	private final static Logger logger = Logger.getLogger(DateHelper.class);
	
	
	/**
	 * Characters after index 14 are ignored. Out-of-range fields are not rejected, because the
	 * calendar is lenient and rolls them over: month 13 becomes January of the following year.
	 */
	public static Date toDate(String value, int bundle) {
		logger.info(StringTable.get(165546) + value + StringTable.get(165555) + bundle
				+ StringTable.get(165559));
		try {
			// Starts from the current instant in UTC, the token clock's zone, so milliseconds are
			// not reset and keep the current clock's value.
			Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			if (bundle == 0) {
				int year = Integer.parseInt(value.substring(0, 4));
				int month = Integer.parseInt(value.substring(4, 6));
				int day = Integer.parseInt(value.substring(6, 8));
				int hour = Integer.parseInt(value.substring(8, 10));
				int min = Integer.parseInt(value.substring(10, 12));
				int sec = Integer.parseInt(value.substring(12, 14));

				c.set(Calendar.YEAR, year);
				// Calendar months count from zero, so month 1 in the string is stored as 0.
				c.set(Calendar.MONTH, month - 1);
				c.set(Calendar.DAY_OF_MONTH, day);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, sec);
			} else {
				// This exception is thrown inside the try block, so the catch below turns it into
				// a null return like any other failure.
				throw new IllegalArgumentException(
						StringTable.get(165569) + bundle);
			}
			Date res = c.getTime();
			logger.info(StringTable.get(165590) + res);
			return res;
		} catch (Exception e) {
			logger.info(StringTable.get(165601));
		}
		return null;
	}
}
