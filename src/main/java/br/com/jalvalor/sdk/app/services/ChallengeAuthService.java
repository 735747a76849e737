/*
 * Starts a challenge-response authentication frame and exposes the controller's results. init
 * checks and loads the native libraries, builds the parameter factory, tab factory and
 * ChallengeIterationController, and then marks the frame started. The public getters call that
 * controller, so they need a completed init: init leaves controller null when it returns early or
 * fails on parameters. A failed library check does not stop init; it only passes fullDevices=false
 * on to the controller.
 */
package br.com.jalvalor.sdk.app.services;

import br.com.jalvalor.sdk.app.AbstractFrame;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController;
import br.com.jalvalor.sdk.app.util.iteration.ChallengeIterationController;
import br.com.jalvalor.sdk.app.util.libs.DownloadLibs;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.log.Logger;
import br.com.jalvalor.sdk.app.util.param.ChallengeParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamGenerateLog;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.ChallengeRespondent;
import br.com.jalvalor.sdk.app.util.security.CheckLibProperties;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.swing.JPanel;

public class ChallengeAuthService extends AbstractFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only in init; getMacAddressList, getResponse and getUserCertificate all dereference
	 * it.
	 */
	protected ChallengeIterationController controller;
	protected TabFactory tabFactory;
	protected ParamFactory paramFactory;


	/**
	 * Errors from the library check are shown and logged, and init carries on. An invalid
	 * parameter ends init before started is set. Any other setup failure is rethrown unchecked.
	 */
	public void init(Parameters parameters) {
		this.parameters = parameters;
		// Created lazily, so a GUIServices already present is kept.
		if (guiServices == null) {
			guiServices = new GUIServices(parameters);
		}

		boolean fullDevices = true;

		try {
			// A true result ends init here, before the look and feel, the factories or the
			// controller are set up, and started is not set.
			if (DownloadLibs.checkLibs(parameters)) {
				return;
			}
			CheckLibProperties.check(parameters);
		} catch (DownloadLibsException e) {
			guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
			// Recorded here and handed to the controller at the setParameters call below.
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		} catch (NoClassDefFoundError e) {
			guiServices.getMessage().showMessageError(
					"Falha na inicializacao do componente. e necessario reiniciar o navegador para que o sistema funcione normalmente!",
					"Alerta");
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		} catch (Throwable e) {
			// A missing message, or the literal text "null", is not shown, but the error is still
			// logged.
			if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase("null"))
				guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		}

		Util.installSystemLookAndFeel();

		try {
			paramFactory = new ChallengeParamFactory();
			// The factory is stored in the parameters before the controller and tab factory are
			// built from those parameters.
			parameters.setParamFactory(paramFactory);
			controller = new ChallengeIterationController(new ChallengeRespondent(parameters), parameters);
			tabFactory = new DefaultTabFactory(parameters);
			controller.setParameters(parameters, fullDevices);
		} catch (InvalidParameterException e) {
			AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
			// With no resource bundle, an English fallback naming the parameter is shown.
			// Otherwise the INVALID_PARAMETER pattern is filled with the parameter name as {0} and
			// the message as {1}.
			if (bundle == null)
				guiServices.getMessage().showMessageError("Parameter (" + e.getParameter() + ") not found", e);
			else {
				Object[] args = { e.getParameter(), e.getMessage() };
				guiServices.getMessage().showMessageError(
						MessageFormat.format(bundle.getString("INVALID_PARAMETER"),
								args), e);
			}
			AppLogger.getInstance().insertLog(e);
			return;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		// Reached only when setup finished. Logging is then switched on or off from the
		// ParamGenerateLog parameter.
		started = true;
		Boolean genLog = parameters.getParameter(new ParamGenerateLog()).getValue();
		Logger.getInstance().setEnabled(genLog);
	}


	public String getMacAddressList() {
		String response = null;
		// Any failure inside the privileged block is logged and returned as null, so callers
		// cannot tell a failure from an empty result.
		response = AccessController.doPrivileged(new PrivilegedAction<String>() {
			public String run() {
				try {
					String resp = controller.getMacAddressList();
					return resp;
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
					return null;
				}
			}
		});
		return response;
	}


	public String getResponse() throws ServletException {
		try {
			// The response must be generated before it is read. Any exception from either step is
			// wrapped in a ServletException.
			controller.generateResponse();
			String resp = controller.getResponse();
			return resp;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public String getUserCertificate() {
		String userCert = controller.getCertificate();
		return userCert;
	}

	protected ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException {
		return paramFactory;
	}

	protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException {
		return tabFactory;
	}

	protected AbstractIterationController getIterationController() throws NoParameterException,
			InvalidParameterException {
		return controller;
	}

	protected JPanel getGuiPrincipal(AbstractIterationController cntr, Parameters params) throws NoParameterException,
			InvalidParameterException {
		return null;
	}
}
