/*
 * Parses the nextURL parameter into a URL through the inherited required-URL check, and handles
 * the text itself only when that check rejects it with InvalidParameterException.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.net.URL;
import java.util.Map;

public class ParamNextURL
  extends Param<URL>
{
  private static final String NO_FORWARD = "NO_FORWARD";
  
  public ParamNextURL()
  {
    this.parameterName = "nextURL";
  }
  
  public void processParameter(Map<String, String> paramterMap)
    throws NoParameterException, InvalidParameterException
  {
    AppResourceBundle resource = AppResourceBundle.getInstance();
    try
    {
      URL nextURL = super.processRequiredURLParameter(paramterMap);
      this.value = nextURL;
    }
    catch (InvalidParameterException e)
    {
      // The raw text is read again after the rejection: NO_FORWARD in any letter case sets the
      // value to null, an empty string is thrown again with the localized INVALID_URL message, and
      // any other rejected text leaves the value as it was.
      String nextURL = paramterMap.get(this.parameterName);
      if ("NO_FORWARD".equalsIgnoreCase(nextURL)) {
        this.value = null;
      }
      if ("".equals(nextURL)) {
        throw new InvalidParameterException(this.parameterName, resource.getString("INVALID_URL"));
      }
    }
  }
}
