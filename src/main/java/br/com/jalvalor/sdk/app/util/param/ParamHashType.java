/*
 * Reads the optional "hashType" entry and substitutes SHA256 when it is missing or blank. A
 * non-blank value is kept untrimmed, so " SHA1" keeps its leading space.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamHashType extends Param<String> {

    private static final String DEFAULT_HASH_TYPE = "SHA256";

     public ParamHashType() {
         super();
         super.parameterName = "hashType";
     }

     @Override
     public void processParameter(Map<String, String> params) {
         super.value = params.get(parameterName);
         if (super.value == null || super.value.trim().isEmpty()) {
             super.value = DEFAULT_HASH_TYPE;
         }
     }

 }
