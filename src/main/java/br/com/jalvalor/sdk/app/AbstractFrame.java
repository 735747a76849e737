package br.com.jalvalor.sdk.app;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkcs.pkcs11.sc.SCBinder;
import br.com.jalvalor.pkcs.pkcs11.sc.SmartCard;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController;
import br.com.jalvalor.sdk.app.util.libs.DownloadLibs;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.log.Logger;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamGenerateLog;
import br.com.jalvalor.sdk.app.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.CheckLibProperties;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the services the local server runs for a request: it holds the request parameters,
 * the dialogs and the iteration controller, and builds the service's window from the factories
 * its subclass gives.
 */
public abstract class AbstractFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The request parameters. */
	protected Parameters parameters;

	/** Dialogs shown to the user. */
	protected GUIServices guiServices;

	/** The controller of the signing iteration. */
	protected AbstractIterationController controller;

	/** Content given to the service to be signed. */
	protected ByteSource content;

	/** Set once init has run to its end. */
	protected boolean started = false;

	/**
	 * Checks the libraries (and so the licence), loads the configuration through the controller
	 * and builds the service's panel.
	 */
	public void init(Parameters parameters) throws NoParameterException, InvalidParameterException {
		this.parameters = parameters;
		// Created only once, so a later init keeps the existing dialogs.
		if (guiServices == null) {
			guiServices = new GUIServices(parameters);
		}

		// Cleared when the library check fails; the controller then runs with fewer devices.
		boolean fullDevices = true;
		try {
			// A true result ends init here: no panel is built, started stays false and logging is
			// left as it was.
			if (DownloadLibs.checkLibs(parameters)) {
				return;
			}
			CheckLibProperties.check(parameters);
		} catch (DownloadLibsException e) {
			guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		} catch (NoClassDefFoundError e) {
			// A class that fails to load asks for a browser restart; init still goes on with
			// fullDevices false.
			guiServices.getMessage().showMessageError(
					"Falha na inicializacao do componente. e necessario reiniciar o navegador para que o sistema funcione normalmente!",
					"Alerta");
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		} catch (Throwable e) {
			// No dialog for a missing message or the text "null", but the error is still logged.
			if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase("null"))
				guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
			fullDevices = false;
			AppLogger.getInstance().insertLog(e);
		}

		// Set before the panel is built, so its components take the system look.
		Util.installSystemLookAndFeel();

		AbstractIterationController iterationController = getIterationController();
		iterationController.setParameters(parameters, fullDevices);
		JPanel guiPrincipal = getGuiPrincipal(iterationController, parameters);
		if (guiPrincipal != null) {
			getContentPane().add(guiPrincipal);
		}

		started = true;
		Boolean genLog = parameters.getParameter(new ParamGenerateLog()).getValue();
		Logger.getInstance().setEnabled(genLog);
	}

	/**
	 * Marks every document of the request for the next operation.
	 */
	@SuppressWarnings("unchecked")
	public void markAllDocuments() {
		// The cast is unchecked; a null list marks nothing.
		List<Record> records = parameters.getParameter(new ParamSendableSignableRecords()).getValue();
		if (records != null) {
			for (Record record : records) {
				record.setChecked(Boolean.TRUE);
			}
		}
	}

	/**
	 * The key store password to use instead of asking the user; null or empty to ask again.
	 */
	public void setUserPassword(String password) {
		// An empty password counts as none, so the user is asked again.
		GUIServices.setUserPassword(password == null || password.isEmpty() ? null : password.toCharArray());
	}

	/**
	 * Shows the configuration window and waits until the user closes it.
	 */
	public void showConfiguration() {
		// A fresh lock per call. It is held while the window is shown, so a notify from it cannot
		// come before wait starts. The window must notify on this lock when closed, or the wait
		// never returns.
		Object lock = new Object();
		synchronized (lock) {
			guiServices.getAppletConfiguration().showGUIConfiguration(lock, parameters);
			try {
				// An interrupt ends the wait and is only logged.
				lock.wait();
			} catch (InterruptedException e) {
				AppLogger.getInstance().insertLog(e);
			}
		}
	}

	/**
	 * @return whether a card or token is present in any reader
	 */
	public boolean isTokenPresent() {
		return getATR() != null;
	}

	/**
	 * @return whether a PKCS#11 library is known for the card present
	 */
	public boolean isPkcs11() {
		try {
			// Starts the card subsystem only once.
			if (!SmartCard.isStarted()) {
				SmartCard.start();
			}
			String[] terminals = SmartCard.getTerminals();
			// A null terminal list means no readers; only the first terminal with a token is
			// checked.
			for (int i = 0; terminals != null && i < terminals.length; i++) {
				if (SmartCard.isTokenPresent(terminals[i])) {
					return SCBinder.getInstance().getLibNames(SmartCard.getATR(terminals[i]),
							System.getProperty("os.name")) != null;
				}
			}
		} catch (Throwable e) {
			AppLogger.getInstance().insertLog(e);
		}
		return false;
	}

	/**
	 * @return the ATR of the first card present, as hexadecimal text; null when there is none
	 */
	public String getATR() {
		try {
			// Any failure, native errors included, gives null, so isTokenPresent then returns
			// false.
			return SmartCard.getATRString();
		} catch (Throwable e) {
			AppLogger.getInstance().insertLog(e);
			return null;
		}
	}

	protected abstract ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException;

	protected abstract TabFactory getTabFactory() throws NoParameterException, InvalidParameterException;

	protected abstract AbstractIterationController getIterationController() throws NoParameterException,
			InvalidParameterException;

	protected abstract JPanel getGuiPrincipal(AbstractIterationController cntr, Parameters params)
			throws NoParameterException, InvalidParameterException;
}
