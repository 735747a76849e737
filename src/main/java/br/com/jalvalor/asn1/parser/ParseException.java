package br.com.jalvalor.asn1.parser;

import strings.StringDecoder;

/**
 * This exception is thrown when parse errors are encountered.
 * You can explicitly create objects of this exception type by
 * calling the method generateParseException in the generated
 * parser.
 *
 * You can modify this class to customize your error reporting
 * mechanisms so long as you retain the public fields.
 */
public class ParseException extends Exception {

  /**
   * This constructor is used by the method "generateParseException"
   * in the generated parser.  Calling this constructor generates
   * a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true to indicate that
   * this constructor was used to create this object.
   * This constructor calls its super class with the empty string
   * to force the "toString" method of parent class "Throwable" to
   * print the error message in the form:
   *     ParseException: <result of getMessage>
   */
  public ParseException(Token currentTokenVal, 
                        int[][] expectedTokenSequencesVal, 
                        String[] tokenImageVal
                       )
  {
    // An empty message makes Throwable print the text built by getMessage.
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * The following constructors are for use by you for whatever
   * purpose you can think of.  Constructing the exception in this
   * manner makes the exception behave in the normal way - i.e., as
   * documented in the class "Throwable".  The fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" do not contain
   * relevant information.
   */

  public ParseException() {
    super();
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followng this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is a reference to the "tokenImage" array of the generated
   * parser within which the parse error occurred.
   */
  public String[] tokenImage;

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty(StringDecoder.decode(233864), StringDecoder.decode(2018));

  /**
   * It uses "expectedTokenSequences" and "tokenImage" fields to generate
   * a new and relevant error message to send back to the user attempting
   * to use the parser.
   */
  public String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }

    String expected = "";
    int maxSize = 0;
    // Each expected sequence becomes one line of the list, and the longest sets how many following
    // tokens are shown.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + StringDecoder.decode(2254);
      }
      // A sequence not ending with kind 0, the end-of-input token, gets a trailing ellipsis.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += StringDecoder.decode(233798);
      }
      expected += eol + StringDecoder.decode(6104);
    }
    String retval = StringDecoder.decode(233802);
    // The offending text starts at the token after the last one consumed.
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += StringDecoder.decode(2254);
      // Reaching end of input prints that token's image and stops early.
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += add_escapes(tok.image);
      tok = tok.next;
    }
    retval += StringDecoder.decode(233816) + currentToken.next.beginLine + StringDecoder.decode(233527) + currentToken.next.beginColumn;
    retval += StringDecoder.decode(845) + eol;
    // The heading chosen depends on whether there was one expected sequence or several.
    if (expectedTokenSequences.length == 1) {
      retval += StringDecoder.decode(233827) + eol + StringDecoder.decode(6104);
    } else {
      retval += StringDecoder.decode(233842) + eol + StringDecoder.decode(6104);
    }
    retval += expected;
    return retval;
  }

  /**
   * Whether this object was created by the constructor that takes the
   * current token, expected token sequences and token images.
   */
  protected boolean specialConstructor;

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String add_escapes(String str) {
      StringBuffer retval = new StringBuffer();
      char ch;
      for (int i = 0; i < str.length(); i++) {
        switch (str.charAt(i))
        {
           // NUL characters are dropped from the output.
           case 0 :
              continue;
           case 8 :
              retval.append(StringDecoder.decode(233575));
              continue;
           case 9 :
              retval.append(StringDecoder.decode(233578));
              continue;
           case 10 :
              retval.append(StringDecoder.decode(233581));
              continue;
           case 12 :
              retval.append(StringDecoder.decode(233584));
              continue;
           case 13 :
              retval.append(StringDecoder.decode(233587));
              continue;
           case 34 :
              retval.append(StringDecoder.decode(233590));
              continue;
           case 39 :
              retval.append(StringDecoder.decode(233593));
              continue;
           case 92 :
              retval.append(StringDecoder.decode(99797));
              continue;
           default :
              // Other characters outside printable ASCII become a four-digit hex escape; for char
              // 0xE9 the padded string ends in 00e9.
              if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                 String s = StringDecoder.decode(233596) + Integer.toString(ch, 16);
                 // Taking the last four characters keeps the escape exactly four hex digits long.
                 retval.append(StringDecoder.decode(233601) + s.substring(s.length() - 4, s.length()));
              } else {
                 retval.append(ch);
              }
              continue;
        }
     }
     return retval.toString();
  }

}
