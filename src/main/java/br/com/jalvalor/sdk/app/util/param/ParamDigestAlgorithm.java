/*
 * Passes the "digestAlgorithm" key through the base required-string helper and stores the result
 * as is; nothing here checks that the name is a known digest algorithm.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamDigestAlgorithm extends Param<String> {

     public ParamDigestAlgorithm() {
         super();
         super.parameterName = "digestAlgorithm";
     }

     @Override
     public void processParameter(Map<String, String> params) throws NoParameterException, InvalidParameterException {

         String tmp = super.processRequiredStringParameter(params);
         super.value = tmp;
     }

 }
