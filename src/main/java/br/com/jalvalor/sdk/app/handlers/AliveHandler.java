/*
 * Answers a liveness check with a JSON body that holds alive set to true and the desktop version.
 * It ignores the request body and parameters. Error handling and writing the response are left to
 * SdkAbstractHandler.handle.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.DesktopVersion;
import br.com.jalvalor.sdk.app.util.json.Json;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class AliveHandler extends SdkAbstractHandler {

    @Override
    protected Json handleRequest(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response,
            String parameters) throws IOException, ServletException {

        Json json = new Json();
        json.addParam("alive", true);
        json.addParam("version", DesktopVersion.getVersion());
        
        return json;
    }

}
