/*
 * Copies the raw certificateChain entry into value without any checks, so a missing key leaves
 * value null.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamCertificateChain
    extends Param<String> {
    
    public ParamCertificateChain() {
        parameterName = "certificateChain";
    }
    
    @Override
    public void processParameter(Map<String, String> applet) {
        value = applet.get(this.parameterName);
    }
    
}
