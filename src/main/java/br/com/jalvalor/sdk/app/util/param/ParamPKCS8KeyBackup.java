/*
 * Stores the pkcs8KeyBackup entry straight from the parameter map, null when it is absent; nothing
 * here checks or throws, even though the signature declares the parameter exceptions.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamPKCS8KeyBackup
    extends Param<String> {
  
  public ParamPKCS8KeyBackup() {
    this.parameterName = "pkcs8KeyBackup";
  }

  @Override
  public void processParameter(Map<String, String> parameterMap)
      throws NoParameterException,
      InvalidParameterException {      
      value = parameterMap.get(parameterName);
  }
}
