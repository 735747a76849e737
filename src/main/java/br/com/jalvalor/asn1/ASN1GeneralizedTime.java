package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Represents an ASN.1 generalized time object. This object is very similar to classes java.util.Date and
 * java.util.Calendar, but store the values in its own format (as an ASN.1 object).
 */
public class ASN1GeneralizedTime extends ASN1Object implements ASN1Time {	
	/**
	 * Used only for converting to and from Date, in the zone the string table gives; the integer
	 * fields are the real state.
	 */
	private Calendar calendar;
	private int day;
	private int month;
	private int year;
	private int hour;
	private int minute;
	private int second;

	/**
	 * Create a new instance with all date and time fields set to zero.
	 */
	public ASN1GeneralizedTime(){
		super(ASN1Constants.GENERALIZED_TIME_TAG, false);
		this.calendar = new GregorianCalendar(TimeZone.getTimeZone(StringTable.getString(14253)), Locale.getDefault());
        License.checkSDKJava();
		this.day = 0;
		this.month = 0;
		this.year = 0;
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
	}

	/**
	 * Create a new instance with the provided date.
	 * @param date the date associated with the object.
	 */
	public ASN1GeneralizedTime(Date date){
		this();
        License.checkSDKJava();
		this.setTime(date);
	}

	protected void recalculateContentSize(Encoder encoder){
		// Fixed at 15 characters for YYYYMMDDHHMMSSZ. This matches only when the year has four
		// digits; other years make the declared size wrong.
		this.set_ContentSize(15);
	}

	private void appendPadded(StringBuffer strBuf, int number){
		// Numbers of 100 or more append nothing, and negative numbers take the first branch with a
		// leading 0, so fields must stay between 0 and 99.
		if(number < 10){
			strBuf.append(0);
			strBuf.append(number);
		}
		else if(number < 100){
			strBuf.append(number);
		}
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodePrintableStringContent(getDateAsString());
	}

	public String getDateAsString(){
		StringBuffer strBuf = new StringBuffer(this.get_ContentSize());
		// The year is appended without padding, so year 999 yields "999", not "0999".
		strBuf.append(this.year);
		this.appendPadded(strBuf, this.month);
		this.appendPadded(strBuf, this.day);
		this.appendPadded(strBuf, this.hour);
		this.appendPadded(strBuf, this.minute);
		this.appendPadded(strBuf, this.second);
		strBuf.append('Z');
		return strBuf.toString();
	}

	protected void decodeContent(Decoder decoder, int contentSize)throws DecodingException {
		String dateStr = decoder.decodePrintableStringContent(contentSize);
		// Only the first 14 characters are read, so fractional seconds and zone suffixes are
		// ignored and every value is taken as written.
		if(dateStr==null || dateStr.length()<14){
			throw new DecodingException("Invalid generalized time", decoder.getPosition());
		}
		try {
			this.year = Integer.parseInt(dateStr.substring(0,4));
			this.month = Integer.parseInt(dateStr.substring(4,6));
			this.day = Integer.parseInt(dateStr.substring(6,8));
			this.hour = Integer.parseInt(dateStr.substring(8,10));
			this.minute = Integer.parseInt(dateStr.substring(10,12));
			this.second = Integer.parseInt(dateStr.substring(12,14));
		}
		catch(NumberFormatException nfe){
			throw new DecodingException("Invalid generalized time", decoder.getPosition(), nfe);
		}
	}

	public void setTime(Date date){
		this.calendar.setTime(date);
		this.year = this.calendar.get(Calendar.YEAR);
		// Calendar months run from 0, while this class stores months from 1 (January = 1); getTime
		// subtracts the 1 back.
		this.month = this.calendar.get(Calendar.MONTH)+1;
		this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
		this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = this.calendar.get(Calendar.MINUTE);
		this.second = this.calendar.get(Calendar.SECOND);
	}

	public Date getTime(){
		// Non-lenient mode makes getTime throw for fields that are out of range, such as month 13,
		// instead of rolling them over. The all-zero default instance fails here.
		this.calendar.clear();
		this.calendar.setLenient(false);
		this.calendar.set(Calendar.YEAR, this.year);
		this.calendar.set(Calendar.MONTH, this.month-1);
		this.calendar.set(Calendar.DAY_OF_MONTH, this.day);
		this.calendar.set(Calendar.HOUR_OF_DAY, this.hour);
		this.calendar.set(Calendar.MINUTE, this.minute);
		this.calendar.set(Calendar.SECOND, this.second);
		return this.calendar.getTime();
	}
	
	public int getYear(){
		return this.year;
	}

	public int getMonth(){
		return this.month;
	}

	public int getDay(){
		return this.day;
	}

	public int getHour(){
		return this.hour;
	}

	public int getMinute(){
		return this.minute;
	}

	public int getSecond(){
		return this.second;
	}

	/**
	 * Associates the object with a new year value. This value will be used only in encoding process.
	 *
	 * @param newYear new year value associated with the object.
	 */
	public void setYear(int newYear){
		this.year = newYear;
	}

	/**
	 * Associates the object with a new month value. This value will be used only in encoding process.
	 *
	 * @param newMonth new month value associated with the object.
	 * (The first month of the year is numbered 1)
	 */
	public void setMonth(int newMonth){
		this.month = newMonth;
	}

	/**
	 * Associates the object with a new day value. This value will be used only in encoding process.
	 *
	 * @param newDay new day value associated with the object.
	 */
	public void setDay(int newDay){
		this.day = newDay;
	}

	/**
	 * Associates the object with a new hour value. This value will be used only in encoding process.
	 *
	 * @param newHour new hour value associated with the object.
	 * (This number is always lesser than 24, since the first hour of the day is numbered '0')
	 */
	public void setHour(int newHour){
		this.hour = newHour;
	}

	/**
	 * Associates the object with a new minute value. This value will be used only in encoding process.
	 *
	 * @param newMinute new minute value associated with the object.
	 * (This number is always lesser than 60, since the first minute is numbered '0')
	 */
	public void setMinute(int newMinute){
		this.minute = newMinute;
	}

	/**
	 * Associates the object with a new second value. This value will be used only in encoding process.
	 *
	 * @param newSecond new second value associated with the object.
	 * (This number is always lesser than 60, since the first second is numbered '0')
	 */
	public void setSecond(int newSecond){
		this.second = newSecond;
	}

	public void toString(String baseString, StringBuffer stringBuffer){		
		stringBuffer.append(year+StringTable.getString(2935)+month+StringTable.getString(2935)+day+StringTable.getString(2268)+
				hour+StringTable.getString(1359)+minute+StringTable.getString(1359)+second);
	}
}
