/*
 * Converts between java.util.Date values and the encoded byte form of a date attribute, with the
 * supplied LocalEncoder deciding the byte layout and FORMAT holding the single shared instance.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class DateAttributeFormat extends AttributeFormat implements Serializable
{
  static final DateAttributeFormat FORMAT = new DateAttributeFormat();
  
  private DateAttributeFormat()
  {
    super(StringTable.decode(121364));
  }

  /**
   * Left-pads text with '0' up to size, then cuts it down to size from the end: "7" with size 2
   * becomes "07", and "12345" with size 4 becomes "1234".
   */
  private static String FORMAT(String text, int size)
  {
    StringBuffer result = new StringBuffer(size);
    result.append(text);
    
    while (result.length() < size)
      result.insert(0, '0');
    
    if (result.length() > size)
      result.setLength(size);
    
    return result.toString();
  }
  
  /**
   * Only Date values are converted; a null is returned as null, and any other value that is not a
   * byte[] throws ClassCastException at the cast.
   */
  public byte[] encodeAttribute(Object attribute, LocalEncoder encoder)
  {
    if (attribute instanceof Date)
    {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime((Date)attribute);
      
      String day = calendar.get(Calendar.DATE) + "";
      // Calendar months count from zero, so one is added here, and decodeAttribute subtracts it
      // again.
      String month = (calendar.get(Calendar.MONTH) + 1) + "";
      String year = calendar.get(Calendar.YEAR) + "";
      
      return encoder.encodeDate(FORMAT(year, 4), FORMAT(month, 2), FORMAT(day, 2));
    }
    else
    {
      return (byte[]) attribute;
    }
  }

  public Object decodeAttribute(byte[] encoded, LocalEncoder encoder)
  {
    // The decoded parts are ordered year, month, day, the argument order of encodeDate.
    String[] parts = encoder.decodeDate(encoded);
    String day = parts[2];
    String month = parts[1];
    String year = parts[0];
    
    try
    {
      // The calendar starts at the current time, so the decoded Date keeps the current hour,
      // minute, second and millisecond; a part that cannot be parsed falls back to the current
      // date and time.
      Calendar calendar = new GregorianCalendar();
      calendar.set(Calendar.DATE, Integer.parseInt(day));
      calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
      calendar.set(Calendar.YEAR, Integer.parseInt(year));
      
      return calendar.getTime();
    }
    catch (NumberFormatException e)
    {
      return new Date();
    }
  }
}
