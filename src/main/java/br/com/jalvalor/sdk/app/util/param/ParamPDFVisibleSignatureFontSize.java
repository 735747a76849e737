/*
 * Reads pdfVisibleSignatureFontSize as an integer and keeps it only when it lies within MIN to MAX
 * inclusive, storing DEFAULT otherwise.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureFontSize
  extends Param<Integer>
{
  private static final int DEFAULT = 12;
  private static final int MIN = 2;
  private static final int MAX = 60;
  
  public ParamPDFVisibleSignatureFontSize()
  {
    this.parameterName = "pdfVisibleSignatureFontSize";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    try
    {
      this.value = super.processIntegerParameter(paramterMap);
      // Out-of-range values are replaced, not clamped: 1 or 61 becomes 12, while 2 and 60 are
      // kept, and a null result also becomes 12.
      if ((this.value == null) || (this.value.intValue() < MIN) || (this.value.intValue() > MAX)) {
        this.value = Integer.valueOf(DEFAULT);
      }
    }
    catch (Exception e)
    {
      // Every parse or lookup failure ends here, so this method never lets an exception escape
      // despite its throws clause.
      this.value = Integer.valueOf(DEFAULT);
    }
  }
}
