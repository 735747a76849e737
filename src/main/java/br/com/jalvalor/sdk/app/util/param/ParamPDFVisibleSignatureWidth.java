/*
 * Reads pdfVisibleSignatureWidth as an integer limited to 10 to 1000 inclusive, falling back to
 * 230.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureWidth
  extends Param<Integer>
{
  private static final int DEFAULT = 230;
  private static final int MIN = 10;
  private static final int MAX = 1000;
  
  public ParamPDFVisibleSignatureWidth()
  {
    this.parameterName = "pdfVisibleSignatureWidth";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    try
    {
      this.value = super.processIntegerParameter(paramterMap);
      // Out-of-range values are replaced, not clamped: 5 or 1200 becomes 230, while 10 and 1000
      // are kept, and a null result also becomes 230.
      if ((this.value == null) || (this.value.intValue() < MIN) || (this.value.intValue() > MAX)) {
        this.value = Integer.valueOf(DEFAULT);
      }
    }
    catch (Exception e)
    {
      // All failures are caught here, so the width is always set to some value and no exception
      // escapes.
      this.value = Integer.valueOf(DEFAULT);
    }
  }
}
