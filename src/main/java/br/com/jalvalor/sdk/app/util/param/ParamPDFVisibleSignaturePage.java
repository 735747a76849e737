/*
 * Chooses the page for the visible signature: a positive integer is used as given, a missing value
 * or a number below 1 becomes 1, and the word LAST gives null.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignaturePage
  extends Param<Integer>
{
  private static final Integer DEFAULT = Integer.valueOf(1);
  private static final Integer MIN = Integer.valueOf(1);
  
  public ParamPDFVisibleSignaturePage()
  {
    this.parameterName = "pdfVisibleSignaturePage";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    try
    {
      this.value = super.processIntegerParameter(paramterMap);
      if ((this.value == null) || (this.value.intValue() < MIN.intValue())) {
        this.value = DEFAULT;
      }
    }
    catch (Exception e)
    {
      // This runs when integer parsing fails: the text is read again as a required string, so
      // LAST, last or Last give null and text such as abc gives 1; exceptions from this second
      // read are not caught here.
      String auxValue = super.processRequiredStringParameter(paramterMap);
      if ("LAST".equalsIgnoreCase(auxValue)) {
        this.value = null;
      } else {
        this.value = MIN;
      }
    }
  }
}
