/*
 * Stores the objectId entry exactly as found in the parameter map, null when it is absent, with no
 * validation or default.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamObjectId
  extends Param<String>
{
  public ParamObjectId()
  {
    this.parameterName = "objectId";
  }
  
  public void processParameter(Map<String, String> paramterMap)
  {
    this.value = paramterMap.get(this.parameterName);
  }
}
