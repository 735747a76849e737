/*
 * Runs hardware-token and certificate operations for HTTP requests and reports their outcome as
 * Json. Each request parses its URL parameters through a TokenParamFactory into a new Parameters
 * object and hands them to a new TokenManagerService. It then runs the single operation named by
 * "service". Each case first calls the operation and then reads the outcome flags, error text and
 * outputs from the same manager, so the getters must follow the operation call. Failures inside
 * the switch become an "error" field in the returned Json, not an exception.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.services.TokenManagerService;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.log.Logger;
import br.com.jalvalor.sdk.app.util.param.ParamDeviceType;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamKeyBackup;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.param.TokenParamFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class TokenServicesHandler extends SdkAbstractHandler {

	@Override
	protected Json handleRequest(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response, String parameters)
			throws IOException, ServletException {
		/*
		 * The invoked service is given by the request parameter "service".
		 */
		
		TokenManagerService tokenManager = new TokenManagerService();
		ParamFactory paramFactory = new TokenParamFactory();
		Parameters params = new Parameters();
		params.setParamFactory(paramFactory);
		
		try {
			// Unlike SignatureHandler, the original query string is not included here; only the
			// extra parameters are appended after "?".
			System.out.println(request.getRequestURL().append("?").append(parameters).toString());
			params.processRequestURL(request.getRequestURL().append("?").append(parameters).toString());
		} catch (Exception e) {
			throw new ServletException(e);
		}
		tokenManager.init(params);
		Json json = new Json();
		try {
			String operationError = null;
			// Exceptions thrown from any case are caught below, and their message is returned
			// under "error".
			switch(Service.getService(request.getParameter("service"))) {
			
			case IS_TOKEN_PRESENT: 
				json.addParam("isTokenPresent", Boolean.valueOf(tokenManager.isTokenPresent()));
				json.addParam("isPkcs11", Boolean.valueOf(tokenManager.isPkcs11()));
				return json;

			case GET_TOKEN_INFO: 
				tokenManager.loadTokenInfo();
				json.addParam("atr", tokenManager.getATR());
				// Text fields are trimmed only when present. A null value is passed through as
				// null.
				json.addParam("tokenSerialNumber", tokenManager.getTokenSerialNumber() != null ? tokenManager.getTokenSerialNumber().trim() : null);
				json.addParam("tokenModel", tokenManager.getTokenModel() != null ? tokenManager.getTokenModel().trim() : null);
				json.addParam("tokenManufacturerID", tokenManager.getTokenManufacterID() != null ? tokenManager.getTokenManufacterID().trim() : null);
				json.addParam("terminalLabel", tokenManager.getTokenTerminal() != null ? tokenManager.getTokenTerminal().trim() : null);
				
				return json;

			case INSTALL_CERT: 
				tokenManager.installCertificate();
				json.addParam("installed", Boolean.valueOf(tokenManager.isOperationOk()));
				json.addParam("canceled", Boolean.valueOf(tokenManager.isOperationCancel()));
				json.addParam("pkcs12Path", tokenManager.getPkcs12InstalledPath());
				json.addParam("deviceType", params.getParameter(new ParamDeviceType()).getValue());
				operationError = tokenManager.getOperationError();
				json.addParam("error", operationError);
				return json;

			// Both "requestCertificate" and "createNewCertificate" arrive here.
			case REQUEST_CERTIFICATE: // different names for backward compatibility
				String csr = tokenManager.generateCertRequest();
				if(csr != null && !csr.isEmpty()) {
					// Newlines are replaced with the two characters backslash and "n", so the PEM
					// request stays on one line in the Json value.
					json.addParam("pkcs10", csr.replace("\n", "\\n"));
				}
				
				// device type
				String deviceType = params.getParameter(new ParamDeviceType()).getValue();
				Util.checkNullOrEmptyString(deviceType, new ParamDeviceType().getParameterName());
				
				// to know if the backup is required
				if(deviceType.equalsIgnoreCase("PKCS12") && 
						params.getParameter(new ParamKeyBackup()).getValue()) {
					json.addParam("pkcs8", tokenManager.getPkcs8PEM());
				}

				json.addParam("canceled", Boolean.valueOf(tokenManager.isOperationCancel()));
				operationError = tokenManager.getOperationError();
				// Here "error" is added only on failure with a message. The other cases always add
				// it, even when it is null.
				if(!tokenManager.isOperationOk() 
					&& operationError != null) { 
					json.addParam("error", operationError);
				}
				return json;
				
			case CLEAR_TOKEN:
				tokenManager.clearToken();
				json.addParam("tokenCleaned", Boolean.valueOf(tokenManager.isOperationOk()));
				json.addParam("error", tokenManager.getOperationError());
				return json;

			case INSTALL_PKCS12_ON_TOKEN:
				tokenManager.installPKCS12();
				json.addParam("installedOnToken", Boolean.valueOf(tokenManager.isOperationOk()));
				json.addParam("error", tokenManager.getOperationError());
				return json;

			case CHANGE_PIN:
				tokenManager.changePin();
				json.addParam("pinChanged", Boolean.valueOf(tokenManager.isOperationOk()));
				json.addParam("error", tokenManager.getOperationError());
				return json;

			default: 
				break;
			}
			
			// Reached only for INVALID, since every other value returns inside its case.
			Logger.getInstance().insertLog(this, "Unsuported requested service: " + request.getParameter("service"));
			json.addParam("error", "invalidRequest");
			
		} catch(Exception e) {
			json.addParam("error", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Token operations selected through "service". INVALID covers null and unknown values.
	 */
	private enum Service {
		IS_TOKEN_PRESENT, 
		GET_TOKEN_INFO,
		REQUEST_CERTIFICATE,
		INSTALL_CERT,
		CLEAR_TOKEN,
		INSTALL_PKCS12_ON_TOKEN,
		CHANGE_PIN,
		INVALID;
		
		public static Service getService(String param) {
			if("isTokenPresent".equals(param)) {
				return IS_TOKEN_PRESENT;
			} else if("getTokenInfo".equals(param)) {
				return GET_TOKEN_INFO;
			} else if("requestCertificate".equals(param) 
					|| "createNewCertificate".equals(param)) { // for backward compatibility
				return REQUEST_CERTIFICATE;
			} else if("installCert".equals(param)) {
				return INSTALL_CERT;
			} else if("clearToken".equals(param)) {
				return CLEAR_TOKEN;
			} else if("installCertOnToken".equals(param)) {
				return INSTALL_PKCS12_ON_TOKEN;
			} else if("changePin".equals(param)) {
				return CHANGE_PIN;
			} else {
				return INVALID;
			}
		}
	}
}
