package br.com.jalvalor.misc;

import strings.StringTable;

import java.io.File;

/**
 * General purpose tools.
 */
public class Tools
{
  /**
   * Converts an integer to hex string. The string will be padded with leading
   * zeroes until the it is as wide as len.
   * 
   * @param val int to be converted to hex string
   * @param len Desired width of hex string; string will be padded with leading
   *          zeroes to reach this width.
   * 
   * @return Hex representation of val.
   */
  public static String toHex(int val, int len)
  {

    // Values wider than len are not cut, and a negative val gives eight hex digits. toHex(255, 4)
    // gives "00ff".
    StringBuffer res = new StringBuffer(Integer.toHexString(val));
    for (int i = res.length(); i < len; i++)
      res.insert(0, '0');
    return res.toString();
  }

  /**
   * Dumps a byte array to a string of hex bytes.
   * 
   * @param b Byte array to be dumped.
   * 
   * @return String of hex bytes, with no spaces or newlines.
   */
  public static String toHexLine(byte[] b)
  {
    if (b == null)
      return StringTable.lookup(802);

    return Tools.toHexLine(b, 0, b.length);
  }

  /**
   * Dumps a byte array to a string of hex bytes.
   * 
   * @param b Byte array to be dumped.
   * @param offset Offset to start dumping from.
   * @param length Length of data to dump; bytes past the end of b are skipped.
   * 
   * @return String of hex bytes, with no spaces or newlines.
   */
  public static String toHexLine(byte[] b, int offset, int length)
  {
    if (b == null)
      return StringTable.lookup(802);

    StringBuffer res = new StringBuffer(b.length*2);

    // Stops at the array end even if offset + length goes past it. Masking with 0xFF keeps each
    // byte to two digits: -1 gives "ff".
    for (int i = offset; (i < b.length) && (i < offset + length); i++)
      res.append(Tools.toHex(b[i] & 0xFF, 2));

    return res.toString();
  }

  /**
   * Dumps a byte array to a string of hex bytes.
   * 
   * @param res The result is appended to this string.
   * @param b Byte array to be dumped.
   */
  public static void toHexLine(StringBuffer res, byte[] b)
  {
    if (b == null) {
      res.append(StringTable.lookup(802));
      return;
    }

    // Each byte becomes exactly two hex digits.
    res.ensureCapacity(res.length()+b.length*2);
    for (int i = 0; i < b.length; i++)
      res.append(Tools.toHex(b[i] & 0xFF, 2));
  }

  /**
   * Converts an hexadecimal string to a string.
   * 
   * @param s Hexadecimal string.
   *
   * @return String.
   *
   * @exception NumberFormatException String is not a valid hex string.
   */
  public static String fromHexToStr(String s) throws NumberFormatException {
    byte[] b = Tools.fromHexLine(s);
    if (b == null) {
      return null;
    }
    else {
      // The bytes are decoded with the platform default charset.
      return new String(b);
    }
  }

  /**
   * Converts a String encoded as an hexadecimal string back to byte array.
   * 
   * @param s String with hex digits.
   *
   * @return Byte array.
   *
   * @exception NumberFormatException String is not a valid hex string.
   */
  public static byte[] fromHexLine(String s) throws NumberFormatException {
    if (s == null) return(null);
    if (s.length() == 0) return(new byte[0]);
    // Odd-length input gets one extra byte: "abc" gives 2 bytes.
    byte[] data = new byte[(s.length() >> 1) + (s.length() & 0x01)];
    int i = 0;
    // With an odd length the first digit alone forms the first byte, so "abc" gives {0x0a, 0xbc}.
    // Invalid digits throw NumberFormatException.
    if ((s.length() & 0x01) == 0x01) {
      data[0] = (byte)Integer.parseInt(s.substring(0, 1), 16);
      i = 1;
    }
    for (int j=i; j<s.length(); j=j+2) {
      data[i++] = (byte)Integer.parseInt(s.substring(j, j+2), 16);
    }
    return (data);
  }

  /**
   * Produces a pretty hexadecimal dump of a byte array, according to the format
   *
   * <pre>
   *   indent offset hexbytes ascbytes 
   * </pre>
   *
   * where "offset" is the byte position of the first byte on the line, in
   * hexadecimal, hexbytes are the hexadecimal values of the 16 bytes following,
   * and ascbytes are either printable characters (ASCII 0x20 to 0x7e) or '.'
   * when not printable.
   * 
   * <p>
   * The offset column is padded with leading zeroes to at least four hex
   * digits.
   * 
   * @param sb The result string buffer.
   * @param indentString String placed at the start of each line.
   * @param b Byte array to be dumped.
   */
  public static void toHex(StringBuffer sb, String indentString, byte[] b)
  {
    if (b == null) {
      sb.append(StringTable.lookup(17410));
      return;
    }
    toHex(sb, indentString, b, 0, b.length);
  }

  /**
   * Produces a pretty hexadecimal dump of a byte array, according to the format
   *
   * <pre>
   *   indent offset hexbytes ascbytes 
   * </pre>
   *
   * where "offset" is the byte position of the first byte on the line, in
   * hexadecimal, hexbytes are the hexadecimal values of the 16 bytes following,
   * and ascbytes are either printable characters (ASCII 0x20 to 0x7e) or '.'
   * when not printable. Repeated lines are collapsed.
   * 
   * <p>
   * The offset column is padded with leading zeroes to at least four hex
   * digits.
   * 
   * @param sb The result string buffer.
   * @param indentString String placed at the start of each line.
   * @param b Byte array to be dumped.
   * @param offset Offset to start dumping from.
   * @param length Length of data to dump.
   */
  public static void toHex(StringBuffer sb, String indentString, byte[] b, int offset, int length)
  {
    if (b == null) {
      sb.append(StringTable.lookup(17410));
      return;
    }

    // l is the number of hex digits needed for length, at least 4. A length of 0x12345 gives 5.
    int l = 0;
    int len = length;
    while (len > 0) {
      len = len >> 4;
      l++;
    }
    if (l < 4) l = 4;

    String previousBuf = null;
    StringBuffer buf = new StringBuffer(80);
    boolean printingRepeatedLine = false;

    // Unlike toHexLine, this does not clip to the array: offset + length must not exceed b.length.
    for (int i=0; i<length; i=i+16) {
      buf.setLength(0);
      int n = length-i;
      if (n > 16) n = 16;
      for (int j=0; j<n; j++) {
        int k = b[i+j+offset] & 255;
        buf.append(StringTable.lookup(2268) + toHex(k, 2));
      }
      // A short last line is padded so the character column lines up.
      for (int j=n; j<16; j++) {
        buf.append(StringTable.lookup(121717));
      }
      buf.append(StringTable.lookup(2268));
      for (int j=0; j<n; j++) {
        int k = b[i+j+offset] & 255;
        if (k < 32 || k >= 127)
          buf.append('.');
        else
          buf.append((char)k);
      }
      String currentBuf = buf.toString();

      // The last line (16 bytes or fewer left) is never collapsed, so the dump always shows its
      // final offset. Only the first repeat in a run prints the marker.
      if ((length-i) > 16 && previousBuf != null && currentBuf.equals(previousBuf)) {
        // repeated line
        if (!printingRepeatedLine) {
          sb.append(StringTable.lookup(2032) + indentString + StringTable.lookup(204264));
          printingRepeatedLine = true;
        }
      }
      else {
        printingRepeatedLine = false;
        sb.append(StringTable.lookup(2032)+indentString);
        sb.append(toHex(i, l));
        sb.append(currentBuf);
      }
      // Set even for collapsed lines, so a whole run of identical lines is compared against the
      // same text.
      previousBuf = currentBuf;
    }

    sb.append(StringTable.lookup(2032));
  }

  /**
   * Same as toHex(sb, String, b, offset, length) but returns a String.
   *
   * @param b Byte array to be dumped.
   * @param offset Offset to start dumping from.
   * @param length Length of data to dump.
   *
   * @return String.
   */
  public static String toHex(byte[] b, int offset, int length) {
    StringBuffer sb = new StringBuffer();
    toHex(sb, "", b, offset, length);
    return(sb.toString());
  }

  /**
   * Same as toHex(sb, String, b) but returns a String.
   *
   * @param b Byte array to be dumped.
   *
   * @return String.
   */
  public static String toHex(byte[] b) {
    StringBuffer sb = new StringBuffer();
    toHex(sb, "", b);
    return(sb.toString());
  }

  /**
   * Dumps a byte array to stdout, using a more intuitive format. It's the same
   * as <b>toHex()</b>, with additional address information at the left.
   * 
   * @param b Byte array to be dumped.
   */
  public static void dump(byte[] b)
  {
    if (b == null) {
      System.out.println(StringTable.lookup(802));
      return;
    }

    System.out.println(StringTable.lookup(280853)+b.length+StringTable.lookup(119866)+toHex(b.length,4)
        +StringTable.lookup(33));

    for (int i = 0; i < b.length; i = i + 16) {
      int n;
      // For the last line, n is the number of bytes left, from 1 to 16.
      if (i < b.length - 16)
        n = 16;
      else
        n = b.length - i;

      System.out.print(toHex(i, 4) + StringTable.lookup(1359));
      // ' ' + String is string concatenation, not char arithmetic.
      for (int j = 0; j < n; j++) {
        System.out.print(' ' + toHex(b[i + j] & 0xFF, 2));
      }

      for (int j = n; j < 16; j++) {
        System.out.print(StringTable.lookup(121717));
      }

      System.out.print(' ');

      for (int j = 0; j < n; j++) {
        char c = (char) (b[i + j] & 0xFF);
        if (c < 32 || c >= 127)
          System.out.print('.');
        else
          System.out.print(c);
      }

      System.out.println();
    }
  }

  /**
   * Converts all line breaks ('\n', '\r') chars from <code>s</code> to the
   * combination line break + <code>indentString</code>. Very useful to
   * pretty-print
   * 
   * @param s The string to transform.
   * @param indentString The string that follows all line breaks in the
   *          resulting string.
   * 
   * @return The resulting string.
   */
  public static String indent(String s, String indentString)
  {
    StringBuffer sb = new StringBuffer();
    indent(s, sb, indentString);
    return sb.toString();
  }

  /**
   * Converts all line breaks ('\n', '\r') chars from <code>s</code> to the
   * combination line break + <code>indentString</code>. Very useful to
   * pretty-print
   * 
   * @param o The object that will be transformed to string and have its line
   *          breaks expanded.
   * @param sb The StringBuffer that receives the resulting string.
   * @param indentString The string that follows all line breaks in the
   *          resulting string.
   */
  public static void indent(Object o, StringBuffer sb, String indentString)
  {
    if (o == null) {
      sb.append(StringTable.lookup(802));
      return;
    }
    String s = o.toString();
    boolean insertFirstIndent = false;
    int initialSbLength = sb.length();
    // The capacity guess leaves room for the added indents.
    sb.ensureCapacity(sb.length()+s.length()*4);
    for (int i=0; i<s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\n') {
        // A "\n\r" or "\r\n" pair counts as one break, so only one indent follows it.
        if ((i < s.length()-1) && (s.charAt(i+1) == '\r')) {
          sb.append(StringTable.lookup(280848));
          i++;
        }
        else {
          sb.append(StringTable.lookup(2032));
        }
        sb.append(indentString);
        insertFirstIndent = true;
      }
      else if (c == '\r') {
        if ((i < s.length()-1) && (s.charAt(i+1) == '\n')) {
          sb.append(StringTable.lookup(192068));
          i++;
        }
        else {
          sb.append(StringTable.lookup(280851));
        }
        sb.append(indentString);
        insertFirstIndent = true;
      }
      else {
        sb.append(c);
      }
    }
    // Inserted where this call's output began, so earlier content of sb is untouched. Single-line
    // text gets no leading break.
    if (insertFirstIndent) {
      // a multi-line result also starts on a new, indented line
      sb.insert(initialSbLength, StringTable.lookup(2032) + indentString);
    }    
  }

  /**
   * Returns the absolute path of a subdirectory of the Mozilla directory,
   * preferring one whose name contains a given marker after its first
   * character.
   *
   * @return The directory path, or null if none is found.
   */
  public static String getMozillaDir() {
    String home = System.getProperties().getProperty(StringTable.lookup(192));
    String mozBSDDir = home + StringTable.lookup(704);
    File f = new File(mozBSDDir);
    // Falls back to a second location when the first does not exist.
    if (!f.exists()) {
      mozBSDDir = home + StringTable.lookup(747);
      f = new File(mozBSDDir);
    }
    // listFiles returns null if f is not a directory or cannot be read, and its order is not
    // guaranteed.
    File[] files = f.listFiles();
    if ((files != null) && (files.length > 0)) {
      String profileDir = null;
      for (int i=0; i<files.length; i++) {
        if (files[i].isDirectory()) {
          if (profileDir == null) profileDir = files[i].getAbsolutePath();
          // The first directory is the default. A later one whose name contains the marker after
          // its first char overrides it, so the last such match wins.
          if (files[i].getName().indexOf(StringTable.lookup(794)) > 0) profileDir = files[i].getAbsolutePath();
        }
      }
      return profileDir;
    }
    return(null);
  }
}
