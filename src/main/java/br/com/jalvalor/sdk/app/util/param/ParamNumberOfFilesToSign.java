/*
 * Reads numberOfFilesToSign as an optional integer and rejects counts below one.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.Map;

public class ParamNumberOfFilesToSign
  extends Param<Integer>
{
  public ParamNumberOfFilesToSign()
  {
    this.parameterName = "numberOfFilesToSign";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    AppResourceBundle resource = AppResourceBundle.getInstance();
    Integer numberOfFiles = super.processIntegerParameter(paramterMap);
    // A null result passes through and is stored as null, while 0 or -3 raise
    // InvalidParameterException with a localized message before anything is stored.
    if ((numberOfFiles != null) && (numberOfFiles.intValue() < 1)) {
      throw new InvalidParameterException(this.parameterName, resource.getString("INVALID_COLUMN_COUNT"));
    }
    this.value = numberOfFiles;
  }
}
