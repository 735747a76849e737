/*
 * Reads pdfVisibleSignature as an optional boolean flag through the inherited boolean parser.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPDFVisibleSignature
  extends Param<Boolean>
{
  public ParamPDFVisibleSignature()
  {
    this.parameterName = "pdfVisibleSignature";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    Boolean value = super.processBooleanParameter(paramterMap);
    // A null result from the parser becomes false, so after a normal return the stored flag is
    // never null.
    this.value = (value == null ? false : value.booleanValue());
  }
}
