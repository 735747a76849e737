/*
 * Parses the body into Parameters with SDKDesktopInfoParamFactory, initialises
 * SDKDesktopInfoService with them, and answers according to the service query parameter. The
 * "basic" service returns an empty JSON object, and any other value returns invalidRequest set to
 * true. Unlike ChallengeResponseHandler and ConfigurationHandler, it registers no license.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.services.SDKDesktopInfoService;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.param.SDKDesktopInfoParamFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class InfoHandler extends SdkAbstractHandler {

    @Override
    protected Json handleRequest(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response,
            String parameters) throws IOException, ServletException {
        
        SDKDesktopInfoService infoService = new SDKDesktopInfoService();
        ParamFactory paramFactory = new SDKDesktopInfoParamFactory();
        Parameters params = new Parameters();
        // Called outside the try block, so a failure here reaches SdkAbstractHandler unwrapped
        // rather than as a ServletException.
        params.setParamFactory(paramFactory);
        
        try {
            System.out.println(request.getRequestURL().append("?").append(parameters).toString());
            params.processRequestURL(request.getRequestURL().append("?").append(parameters).toString());
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
        infoService.init(params);
        Json json = new Json();
        
        try {
            switch (Service.getService(request.getParameter("service"))) {
                // BASIC adds nothing, so the response is an empty object with status 200.
                case BASIC:
                    break;
                default:
                    json.addParam("invalidRequest", true);
                    break;
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
        return json;
    }
    
    private enum Service {
        BASIC,
        INVALID;
        
        public static Service getService(String param) {
            // The match is case-sensitive: "basic" gives BASIC, while "Basic", null or an empty
            // value give INVALID.
            if ("basic".equals(param)) {
                return BASIC;
            } else {
                return INVALID;
            }
        }
    }
}
