/*
 * Base class for the Jetty request handlers. handle reads the whole request body as text, answers
 * CORS preflight OPTIONS requests directly, and otherwise passes the body to the subclass's
 * handleRequest. The JSON that handleRequest returns is written with status 200. Any Throwable
 * from reading or from handleRequest becomes a failure JSON, which is logged through AppLogger and
 * sent with status 403. Setting the SDK_DEBUG environment variable to exactly "true" first prints
 * the request headers.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.json.JsonList;
import br.com.jalvalor.sdk.app.util.log.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public abstract class SdkAbstractHandler extends AbstractHandler {
    
    @Override
    public void handle(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response)
                    throws IOException, ServletException {
        // getenv returns null when the variable is unset, and calling equals on the literal
        // handles that without an exception.
        if ("true".equals(System.getenv("SDK_DEBUG"))) {
            requestDebugger(request);
        }
        
        Json json = null;
        boolean isOk = true;
        String parameters = "";
        BufferedReader reader = null;
        try {
            // No charset is given, so the bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
            char[] buffer = new char[4096];
            int read;
            // Reads chunks of up to 4096 chars until read returns -1; a 10000-char body could
            // arrive as 4096, 4096 and 1808 chars, which are joined in order.
            while ((read = reader.read(buffer)) != -1) {
                parameters += new String(buffer, 0, read);
            }
            System.out.println("Parameters: " + parameters);
            // The body is read before this check, so even a preflight request has its body
            // consumed and printed.
            if ("OPTIONS".equalsIgnoreCase(baseRequest.getMethod())) {
                // Answers the CORS preflight request.
                response.setContentType("application/json; charset=utf-8");
                // Both the Access-Control-Allow-* headers and copies under plain names are set;
                // the CORS standard defines only the Access-Control-Allow-* names.
                response.setHeader("allowedOrigins", "*");
                response.setHeader("Access-Control-Allow-Origin", "*");
                response.setHeader("allowedMethods", "GET,POST,HEAD");
                response.setHeader("allowedHeaders", "X-Requested-With,Content-Type,Accept,Origin");
                response.setHeader("Access-Control-Allow-Methods", "GET,POST,HEAD");
                response.setHeader("Access-Control-Allow-Headers", "X-Requested-With,Content-Type,Accept,Origin");
                response.setStatus(HttpServletResponse.SC_OK);
                baseRequest.setHandled(true);
                if ("true".equals(System.getenv("SDK_DEBUG"))) {
                    System.out.println("Answering to preflight request");
                }
                // Returning here skips handleRequest and writeResponse, so the preflight reply has
                // headers and a status but no body.
                return;
            }
            json = handleRequest(
                    target,
                    baseRequest,
                    request,
                    response,
                    parameters);
        } catch (Throwable e) {
            // Catching Throwable also turns Errors thrown by a subclass into a failure response,
            // instead of letting them reach Jetty.
            json = buildFailureJSON(e, request, parameters);
            isOk = false;
            // The failure is logged before writeResponse runs, so it is recorded even if writing
            // the response throws.
            AppLogger.getInstance().inserLog(json);
        }
        writeResponse(json, response, request, baseRequest, isOk);
    }
    
    /**
     * Subclasses build the reply from the body text in parameters. The base class then calls
     * methods on the returned Json, so it must not be null.
     */
    protected abstract Json handleRequest(
            String target, 
            Request baseRequest, 
            HttpServletRequest request, 
            HttpServletResponse response,
            String parameters) throws IOException, ServletException;

    /**
     * Prints each header name with its value; it is called only when SDK_DEBUG is "true".
     */
    private void requestDebugger(HttpServletRequest request) {
        System.out.println("\n\n HEADER: \n");
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String header = headerNames.nextElement();
            System.out.println(header + ": " + request.getHeader(header));
        }
        System.out.println("\n\n");
    }
    
    private void writeResponse(
            Json json, 
            HttpServletResponse response, 
            ServletRequest request, 
            Request baseRequest, 
            boolean isOk)
            throws IOException {
        // Unlike the preflight reply, this sets no Access-Control-Allow-Methods or
        // Access-Control-Allow-Headers, only the origin header and the plain-name copies.
        response.setContentType("application/json; charset=utf-8");
        response.setHeader("allowedOrigins", "*");
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("allowedMethods", "GET,POST,HEAD");
        response.setHeader("allowedHeaders", "X-Requested-With,Content-Type,Accept,Origin");
        if (isOk) {
            response.setStatus(HttpServletResponse.SC_OK);            
        } else {
            // Every failure, whatever its cause, is answered with 403 Forbidden, and the failure
            // JSON is the body.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
        json.doubleBarsToBrowser();
        response.getWriter().println(json.prettyPrinter());
        System.out.println(json.prettyPrinter());
        // Marks the request as handled, so Jetty passes it to no further handler.
        baseRequest.setHandled(true);
    }
    
    /**
     * Builds {"failure":{"causes":[...]}, "url":..., "parameters":...}, with one cause entry for
     * each throwable in the getCause chain, outermost first.
     */
    private Json buildFailureJSON(Throwable e, HttpServletRequest request, String parameters) {
        Json json = new Json();
        
        Json causes = new Json();
        JsonList causesList = new JsonList();
        causes.addParam("causes", causesList);
        json.addParam("failure", causes);
        json.addParam("url", request.getRequestURL().toString());
        json.addParam("parameters", ofuscaParametros(parameters));

        e.printStackTrace();
        Json causeMessage = null;
        
        // Each pass records one throwable and moves to its cause; for a ServletException wrapping
        // an IOException, the list gets two entries with the ServletException first.
        while (true) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            causeMessage = new Json();
            // Null messages stay null rather than being sanitized, because replaceAll would throw
            // on a null string.
            causeMessage.addParam("message", e.getMessage() != null ? sanitizeStringForJson(e.getMessage()) : null);
            causeMessage.addParam("localizedMessage", e.getLocalizedMessage() != null ? sanitizeStringForJson(e.getLocalizedMessage()) : null);
            causeMessage.addParam("exception", e.getClass().getCanonicalName() != null ? sanitizeStringForJson(e.getClass().getCanonicalName()) : null);
            // Each entry holds that throwable's full printStackTrace output, which also lists its
            // "Caused by" chain, so later entries repeat parts of earlier ones.
            causeMessage.addParam("stackTrace", sanitizeStringForJson(sw.toString()));
            
            causesList.addItem(causeMessage);
            
            if (e.getCause() == null) {
                break;
            } else {
                e = e.getCause();
            }
        }
        return json;
    }
   
    /**
     * Ampersands are escaped first so the entities added afterwards are not escaped again; done
     * last, "<" would end up as "&amp;lt;". Line breaks become "<br />" after the angle brackets
     * are escaped, so those tags stay literal, and "\r\n" turns into two "<br />". Each tab
     * becomes one space.
     */
    private String sanitizeStringForJson(String input) {
        return input
                .replaceAll("[&]", "&amp;")
                .replaceAll("[<]", "&lt;")
                .replaceAll("[>]", "&gt;")
                .replaceAll("[\\n\\r]", "<br />")
                .replaceAll("[\"]", "&quot;")
                .replaceAll("[\\t]", " ");
    }

    /**
     * Turns an a=1&b=2 body into a JSON object of keys and values. It masks values whose key
     * contains "arquivo" or "url" in any letter case. A body without "&", even a single pair such
     * as "a=1", yields an empty object.
     */
    private Json ofuscaParametros(String parameters) {
    	Json json = new Json();
    	String key = null;
    	String value = null;
    	if (parameters == null || !parameters.contains("&")) {
    		return json;
    	}
    	for (String parameter : parameters.split("&")) {
    		String[] param = parameter.split("=");
    		key = param[0];
    		// The value is everything after the first "=", so "k=x=y" keeps "x=y", and a pair with
    		// no "=" gets an empty value.
    		value = parameter.length() > param[0].length() ? parameter.substring(param[0].length() + 1) : "";
    		if (key.toLowerCase().contains("arquivo") || key.toLowerCase().contains("url")) {
    			// Values longer than 10 chars keep only their last 7, so "0123456789AB" (12 chars)
    			// becomes "ofuscado" + "56789AB". Shorter values are kept whole after the prefix,
    			// so "abc" becomes "ofuscadoabc".
    			value = "ofuscado" + value.substring(value.length() > 10 ? value.length()-7 : 0);
    		}
    		json.addParam(key, value);		
    	}
    	return json;
    }
}
