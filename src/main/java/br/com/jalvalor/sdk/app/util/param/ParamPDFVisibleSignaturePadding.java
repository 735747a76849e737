/*
 * Reads pdfVisibleSignatureTextPadding as an integer that is never negative, with zero as its
 * default.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignaturePadding
  extends Param<Integer>
{
  public ParamPDFVisibleSignaturePadding()
  {
    this.parameterName = "pdfVisibleSignatureTextPadding";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    // Zero is set first so that a missing, non-positive or unparsable value, whose exception is
    // swallowed below, leaves the padding at 0; for example -5 gives 0 and 8 gives 8.
    setValue(Integer.valueOf(0));
    try
    {
      Integer value = super.processIntegerParameter(paramterMap);
      if ((value != null) && (value.intValue() > 0)) {
        setValue(value);
      }
    }
    catch (Exception localException) {}
  }
}
