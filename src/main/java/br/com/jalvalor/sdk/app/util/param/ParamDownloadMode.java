/*
 * Restricts the optional "downloadMode" entry to "singleThread" or "multiThread" and uses
 * "singleThread" when the key is absent.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

public class ParamDownloadMode extends Param<String>
{
  public ParamDownloadMode()
  {
    this.parameterName = "downloadMode";
  }

  @Override
  public void processParameter(Map<String, String> params) throws InvalidParameterException
  {
    this.value = params.get(this.parameterName);
    if (this.value == null)
    {
      this.value = "singleThread";
    }
    else if ((!this.value.equals("singleThread")) && (!this.value.equals("multiThread")))
    {
      // Matching is case-sensitive, so "SingleThread" is rejected. The exception's stack trace is
      // printed before the exception is thrown to the caller.
      InvalidParameterException ipe = new InvalidParameterException("downloadMode", "Somente suporta os valores 'singleThread' ou 'multiThread'");
      ipe.printStackTrace();
      throw ipe;
    }

    this.value = (this.value != null ? this.value : "POST");
  }
}
