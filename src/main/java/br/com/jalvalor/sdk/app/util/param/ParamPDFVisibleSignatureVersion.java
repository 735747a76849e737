/*
 * Accepts pdfVisibleSignatureVersion only when it is 0 or 1; any other number, a null result or a
 * parse failure, whose exception is swallowed, skips setValue and leaves the current value
 * unchanged.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureVersion
  extends Param<Integer>
{
  public ParamPDFVisibleSignatureVersion()
  {
    this.parameterName = "pdfVisibleSignatureVersion";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    try
    {
      Integer value = super.processIntegerParameter(paramterMap);
      if ((value != null) && ((value.intValue() >= 0) && (value.intValue() <= 1))) {
        setValue(value);
      }
    }
    catch (Exception localException) {}
  }
}
