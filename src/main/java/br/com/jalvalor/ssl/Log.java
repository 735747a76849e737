/*
 * Writes leveled, timestamped diagnostic lines to one file. The static block reads the file name
 * and a delimited list of level keywords from system properties, builds the level bitmask, and
 * opens the file. Each print method writes only when every bit of its showLevel is set in that
 * mask, and the shared append flag puts a timestamp only at the start of a line.
 */
package br.com.jalvalor.ssl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Log
{
	/**
	 * Each level is its own power of two, so levels combine into one mask; FULL sets all 16 low
	 * bits and so covers every level.
	 */
	public static final int NONE = 1;
	public static final int APL = 2;
	public static final int ENT = 4;
	public static final int MSG_HL = 8;
	public static final int MSG_HL_DT = 16;
	public static final int MSG_LL = 32;
	public static final int MSG_LL_DT = 64;
	public static final int EXCEPTION = 128;
	public static final int ERROR = 256;
	public static final int FULL = 65535;

	/**
	 * Stays NONE, with no file opened, unless the level property is set; while it is NONE every
	 * print method returns at once.
	 */
	protected static int level = Log.NONE;

	private static String logFileName = StringTable.StringTable.get(192193);
	private static FileOutputStream logStream;
	protected static PrintWriter pw;

	/**
	 * True means the next output starts a new line and gets a timestamp first; print clears it and
	 * println sets it again.
	 */
	private static boolean append = true;

	//setting default log options from System properties
	static
	{
      //log 파일명 get
      String logFileNameStr =
		  System.getProperty(StringTable.StringTable.get(192201));
      if(logFileNameStr != null && logFileNameStr.trim().length() > 0)
		  logFileName = logFileNameStr.trim();

      String logLevelStr =
			java.lang.System.getProperty(StringTable.StringTable.get(192215));
		// The starting value 1 stays in the mask, so the keywords for ENT and MSG_HL give 1 + 4 +
		// 8 = 13.
		if (logLevelStr != null && !logLevelStr.equals(""))
		{
		StringTokenizer st =
		    new StringTokenizer(logLevelStr, StringTable.StringTable.get(99791));
		while(st.hasMoreTokens())
		{
		    String val = st.nextToken();
		    // A NONE or FULL keyword replaces whatever was summed so far and ends the scan.
		    if (val.equalsIgnoreCase(StringTable.StringTable.get(192224)))
		    {
		    	level = NONE;
		    	break;
		    }
		    if (val.equalsIgnoreCase(StringTable.StringTable.get(192233)))
			{
			    level = FULL;
			    break;
			}

		    // Any token that matches no keyword adds EXCEPTION.
		    if (val.equalsIgnoreCase(StringTable.StringTable.get(192242)))
		    	level += APL;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192250)))
		    	level += ENT;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192258)))
			    level += MSG_HL;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192269)))
		    	level += MSG_HL_DT;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192283)))
		    	level += MSG_LL;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192294)))
		    	level += MSG_LL_DT;
		    else if (val.equalsIgnoreCase(StringTable.StringTable.get(192308)))
		    	level += ERROR;
		    else
		    	level += EXCEPTION;
		}

		// pw is created only when some level was chosen and the file opened; if opening fails,
		// level drops back to NONE, so the print methods never reach a null pw.
		if (level != NONE)
		{
		    logStream = openLogFile();
		    if (logStream == null)
		    	level = NONE;
		    else
		    	pw = new PrintWriter(logStream, true);
		}
		}
	}

	public static int getLevel()
	{
		return level;
	}

	public static synchronized void print(int showLevel, String st)
	{
	if (level == NONE) return;

	// With level 13, showLevel 8 passes because 13 & 8 = 8, while showLevel 24 fails because 13 &
	// 24 = 8, not 24.
	if (showLevel == FULL || (level & showLevel) == showLevel)
	    {
		if (append) writeTimestamp();
		append = false;
		if (showLevel == ERROR)st =
			(StringTable.StringTable.get(192318))+ st;
		pw.print(st);
	    }
	}

	public static synchronized void print(int showLevel, Object obj)
	{
	if (level == NONE) return;

	if (showLevel == FULL || (level & showLevel) == showLevel)
	    {
		if (append) writeTimestamp();
		append = false;
		if (showLevel == ERROR)pw.print(StringTable.StringTable.get(192318));
		pw.print(obj);
	    }
	}

	public static synchronized void println(int showLevel, String st)
	{
	if (level == NONE) return;

	if (showLevel == FULL || (level & showLevel) == showLevel)
	    {
		if (append) writeTimestamp();

		if (showLevel == ERROR) st =
			(StringTable.StringTable.get(192318))+ st;
		pw.println(st);

		append = true;
	    }
	}

	public static synchronized void println(int showLevel, Object obj)
	{
	if (level == NONE) return;

	if (showLevel == FULL || (level & showLevel) == showLevel)
	    {
		if (append) writeTimestamp();

		if (showLevel == ERROR) pw.print(StringTable.StringTable.get(192318));
		pw.println(obj);

		append = true;
	    }
	}

	public static synchronized void printHexasln(int showLevel, byte[] b_array)
	{
		printHexasln(showLevel, b_array, 0, b_array.length);
	}

	public static synchronized void printHexasln(int showLevel, byte[] data,
		    int start, int length)
	{
		printHexas(showLevel, data, start, length);
		println(showLevel, ""); //screen에 새다 만든다.
	}

	public static synchronized void printHexasln(int showLevel, byte data)
	{
	    printHexas(showLevel, data);
	    println(showLevel, ""); // screen에 새다 만든다.
	}

	public static synchronized void printHexas(int showLevel, byte[] b_array)
	{
		printHexas(showLevel, b_array, 0, b_array.length);
	}

	public static synchronized void printHexas(int showLevel, byte[] data,
				   int start, int length)
	{
		StringBuffer hexString = new StringBuffer();
		// Each byte is masked to 0..255 and written without zero padding, so 0x0A prints as "a",
		// followed by the separator.
		for (int i = start; i < length; i++)
	    {
			hexString.append(Integer.toHexString(data[i] & 0xFF));
			hexString.append(StringTable.StringTable.get(2268));
	    }
		print(showLevel, hexString);
	}

	public static synchronized void printHexas(int showLevel, byte data)
	{
	    print(showLevel, Integer.toHexString(data & 0xFF));
	}


	private static FileOutputStream openLogFile()
	{
	    FileOutputStream fos = null;
	    try
	    {
		// This constructor truncates an existing file, so each run starts a fresh log.
		fos = new FileOutputStream(logFileName);
	    }
	    catch(IOException ioe)
	    {
		//error
	    }
	    return fos;
	}

	private static void writeTimestamp()
	{
		TimeZone tZone = TimeZone.getDefault();
	    // TimeZone.getDefault returns a copy, so this sets the raw offset to minus three hours for
	    // the timestamp only, not for the JVM's default zone.
	    tZone.setRawOffset(-3 * 3600 * 1000);

	    Calendar zonedCal = new GregorianCalendar(tZone);
	    zonedCal.setTime(new Date());

	    int hour = zonedCal.get(Calendar.HOUR_OF_DAY);
	    int min = zonedCal.get(Calendar.MINUTE);
	    int sec = zonedCal.get(Calendar.SECOND);
	    // Fields are not zero-padded, so 9:05:03 prints as 9, 5 and 3 joined by the separators.
	    Log.pw.print(StringTable.StringTable.get(2266)+ hour +
			     StringTable.StringTable.get(1359) + min + StringTable.StringTable.get(1359) + sec + StringTable.StringTable.get(134544));
	}
}
