/*
 * Reads the keyType entry from the parameter map and stores RSA instead when it is missing or only
 * whitespace; a non-blank value is kept untrimmed, so " DSA " stays " DSA ".
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamKeyType
  extends Param<String>
{
  private static final String DEFAULT_KEY_TYPE = "RSA";
  
  public ParamKeyType()
  {
    this.parameterName = "keyType";
  }
  
  public void processParameter(Map<String, String> paramterMap)
  {
    this.value = paramterMap.get(this.parameterName);
    if ((this.value == null) || (this.value.trim().isEmpty())) {
      this.value = "RSA";
    }
  }
}
