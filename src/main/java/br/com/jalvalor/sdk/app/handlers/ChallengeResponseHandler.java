/*
 * Handles a challenge request by parsing the body as query parameters, passing them to
 * ChallengeAuthService, and returning the service's response together with the user certificate as
 * JSON. Any failure while registering the license or parsing is wrapped in a ServletException,
 * which SdkAbstractHandler turns into a failure response.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.services.ChallengeAuthService;
import br.com.jalvalor.sdk.app.util.AddLicense;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.param.ChallengeParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class ChallengeResponseHandler extends SdkAbstractHandler {

    @Override
    protected Json handleRequest(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response,
            String parameters) throws IOException, ServletException {
        
        ChallengeParamFactory paramFactory = new ChallengeParamFactory();
        Parameters params = new Parameters();
        
        try {
            AddLicense.addLicense(true);
            params.setParamFactory(paramFactory);
            System.out.println(request.getRequestURL().append("?").append(parameters).toString());
            // The body is appended to the request URL as a query string so that Parameters can
            // parse both as one URL; for a body a=1&b=2 on a request URL ending in /challenge, the
            // parsed text ends in /challenge?a=1&b=2.
            params.processRequestURL(request.getRequestURL().append("?").append(parameters).toString());
        } catch (Exception e) {
            throw new ServletException(e);
        }
    	
        ChallengeAuthService service = new ChallengeAuthService();
		// The service receives the parsed parameters here, before either value is read from it.
		service.init(params);
		Json json = new Json();
		json.addParam("response", service.getResponse());
		json.addParam("certificate", service.getUserCertificate());
		return json;
    }

}
