/*
 * Opens the configuration window for a request and reports in JSON whether it finished without
 * error. It registers the license, parses the body into Parameters through
 * ConfigurationParamFactory, builds a ConfigurationService and calls showConfiguration. The
 * service query parameter is parsed, but every value ends in the switch's default branch.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.services.ConfigurationService;
import br.com.jalvalor.sdk.app.util.AddLicense;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ConfigurationParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class ConfigurationHandler extends SdkAbstractHandler {

    @Override
    protected Json handleRequest(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response,
            String parameters) throws IOException, ServletException {
        
        // License registration runs before parsing; a failure here aborts the request as a
        // ServletException.
        try {
            AddLicense.addLicense(true);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
        ConfigurationParamFactory paramFactory = new ConfigurationParamFactory();
        Parameters params = new Parameters();
        
        try {
            params.setParamFactory(paramFactory);
            System.out.println(request.getRequestURL().append("?").append(parameters).toString());
            // Same joining as in the other handlers: the body becomes the query string of the
            // request URL.
            params.processRequestURL(request.getRequestURL().append("?").append(parameters).toString());
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
        ConfigurationService gui = new ConfigurationService(params);
        
        Json json = new Json();
        try {
            // Only a default branch exists, so SHOW_CONFIG, IS_CONFIGURED and INVALID all open the
            // window.
            switch (Service.getService(request.getParameter("service"))) {
            default:
                try {
                    System.out.println("GUI locking thread");
		    gui.showConfiguration();
                    json.addParam("configurationSaved", true);
                } catch (Exception e) {
                    AppLogger.getInstance().insertLog(e);
                    json.addParam("configurationSaved", false);
                }
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
        return json;
    }
    
    private enum Service {
        SHOW_CONFIG,
        IS_CONFIGURED,
        INVALID;
        
        /**
         * Null, blank or "showConfig" in any letter case gives SHOW_CONFIG, and "isConfigured" in
         * any case gives IS_CONFIGURED. Anything else, such as "show", gives INVALID.
         */
        public static Service getService(String param) {
            if (param == null
                || param.trim().isEmpty()
                || "showConfig".equalsIgnoreCase(param)) {
                return SHOW_CONFIG;
            } else if ("isConfigured".equalsIgnoreCase(param)) {
                return IS_CONFIGURED;
            } else {
                return INVALID;
            }
        }
    }
}
