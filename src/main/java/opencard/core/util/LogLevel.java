/*
 * Log severity constants numbered from 0, the most severe, to 8, the least severe, plus a table of
 * printable names for them.
 */
package opencard.core.util;

import strings.StringDecoder;

 public interface LogLevel
 {
   public static final int EMERGENCY = 0;
   public static final int ALERT = 1;
   public static final int CRITICAL = 2;
   public static final int ERROR = 3;
   public static final int WARNING = 4;
   public static final int NOTICE = 5;
   public static final int INFO = 6;
   public static final int DEBUG = 7;
   public static final int LOWEST = 8;
   /**
    * Holds eight names, so valid indices run from EMERGENCY (0) to DEBUG (7) and LOWEST (8) has no
    * entry here.
    */
   public static final String[] levelAsString = { StringDecoder.decode(281121), StringDecoder.decode(281133), StringDecoder.decode(281145), StringDecoder.decode(281157), StringDecoder.decode(281169), StringDecoder.decode(281181), StringDecoder.decode(281193), StringDecoder.decode(281205) };
 }
