/*
 * Reads pdfVisibleSignatureXposition as a float within -1000 to 1000 inclusive, storing DEFAULT
 * (0.0) when it is missing, unparsable or out of range.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignatureXPosition
  extends Param<Float>
{
  private static final Float DEFAULT = Float.valueOf(0.0F);
  private static final Float MIN = Float.valueOf(-1000.0F);
  private static final Float MAX = Float.valueOf(1000.0F);
  
  public ParamPDFVisibleSignatureXPosition()
  {
    this.parameterName = "pdfVisibleSignatureXposition";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    try
    {
      this.value = super.processFloatParameter(paramterMap);
      // For example -1000.0 is kept, while 1000.5 becomes 0.0 instead of being clamped to 1000.
      if ((this.value == null) || (this.value.floatValue() < MIN.floatValue()) || (this.value.floatValue() > MAX.floatValue())) {
        this.value = DEFAULT;
      }
    }
    catch (Exception e)
    {
      // Every failure falls back to 0.0, so no exception escapes this method.
      this.value = DEFAULT;
    }
  }
}
