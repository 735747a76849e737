/*
 * Reads the token library URL parameter, loads library properties from that address and registers
 * them with the SCBinder singleton; an IOException is swallowed, so check returns without
 * reporting it.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.pkcs.pkcs11.sc.SCBinder;
import br.com.jalvalor.pkcs.pkcs11.sc.URLLibProperties;
import br.com.jalvalor.sdk.app.util.param.ParamTokenLibsURL;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;

public class CheckLibProperties {
	public static void check(Parameters parameters){		
		try{
			String documentBase = parameters.getParameter(new ParamTokenLibsURL()).getValue();
			URLLibProperties urlLibs = new URLLibProperties(documentBase);
			SCBinder.getInstance().addLibs(urlLibs);
		}catch(IOException ioe){}
	}
}
