/*
 * Runs token operations for a caller that configures this object through a Parameters set instead
 * of a window. init must run first: it stores the parameters, checks the native libraries and
 * turns logging on or off. Each operation then builds a new TokenManager from those parameters,
 * reads its own inputs from them, and mostly runs inside AccessController.doPrivileged. Afterwards
 * it copies the token identity, passwords and outcome into fields that the caller reads through
 * the getters. The outcome fields are shared by every operation and are overwritten only by
 * operations that touch them, so read them right after the call they describe.
 */
package br.com.jalvalor.sdk.app.services;

import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.app.AbstractFrame;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController;
import br.com.jalvalor.sdk.app.util.libs.DownloadLibs;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.log.Logger;
import br.com.jalvalor.sdk.app.util.param.ParamCertificateChain;
import br.com.jalvalor.sdk.app.util.param.ParamCheckExistingKey;
import br.com.jalvalor.sdk.app.util.param.ParamDeviceType;
import br.com.jalvalor.sdk.app.util.param.ParamEncodedPKCS12;
import br.com.jalvalor.sdk.app.util.param.ParamEncryptedPKCS12Password;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamGenerateLog;
import br.com.jalvalor.sdk.app.util.param.ParamHashType;
import br.com.jalvalor.sdk.app.util.param.ParamKeyBackup;
import br.com.jalvalor.sdk.app.util.param.ParamKeySize;
import br.com.jalvalor.sdk.app.util.param.ParamKeyType;
import br.com.jalvalor.sdk.app.util.param.ParamPKCS8KeyBackup;
import br.com.jalvalor.sdk.app.util.param.ParamSubjectRequest;
import br.com.jalvalor.sdk.app.util.param.ParamTokenManufacterId;
import br.com.jalvalor.sdk.app.util.param.ParamTokenModel;
import br.com.jalvalor.sdk.app.util.param.ParamTokenSerialNumber;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenManufacterId;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenModel;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenSerialNumber;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.CheckLibProperties;
import br.com.jalvalor.sdk.app.util.tokenManager.CertRequestInfo;
import br.com.jalvalor.sdk.app.util.tokenManager.ResponseInfo;
import br.com.jalvalor.sdk.app.util.tokenManager.TokenManager;
import br.com.jalvalor.sdk.app.util.tokenManager.TokenRequestInfo;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JPanel;

/**
 * Built on AbstractFrame, but the four factory overrides at the end return null, so no tabs,
 * controller or main panel are built; the object only serves calls and getters.
 */
public class TokenManagerService extends AbstractFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Token identity copied from the TokenManager used by the last operation that updated it;
	 * installCertificate updates these only on success, and loadTokenInfo updates the three
	 * identity fields but not the passwords.
	 */
	private String tokenManufacterID;
	private String tokenModel;
	private String tokenSerialNumber;
	/**
	 * Copied from the TokenManager after generateCertRequest, changePin and clearToken, and after
	 * a successful installCertificate; loadTokenInfo leaves the two password fields unchanged.
	 */
	private String tokenPassword;
	private String tokenSOPassword;
	/**
	 * Set only inside installCertificate's privileged block from
	 * TokenManager.getPkcs12InstalledPath; it stays null until that method reaches that step.
	 */
	private String pkcs12InstalledPath = null;

	/**
	 * Outcome flags set after each operation except loadTokenInfo; changePin and clearToken set
	 * only isOperationOk, so isOperationCancel can still show a cancel from an earlier call.
	 */
	private boolean isOperationOk = false;
	private boolean isOperationCancel = false;
	private String deviceType;

	/**
	 * Message of the most recent failure; it is assigned only on error paths and is never cleared,
	 * so after a later success it still holds the old text.
	 */
	private String operationError;
	/**
	 * Filled by generateCertRequest from CertRequestInfo.getPkcs8 whatever the request status was.
	 */
	private String pkcs8PEM;
	/**
	 * Set only by loadTokenInfo, from the terminal name the TokenManager reports.
	 */
	private String tokenTerminal;



	public String getTokenSOPassword() {
		return tokenSOPassword;
	}

	public String getPkcs12InstalledPath() {
		return pkcs12InstalledPath;
	}

	public boolean isOperationOk() {
		return isOperationOk;
	}

	public boolean isOperationCancel() {
		return isOperationCancel;
	}

	public String getOperationError() {
		return operationError;
	}

	public String getPkcs8PEM() {
		return pkcs8PEM;
	}

	public String getTokenPassword() {
		return tokenPassword;
	}

	/**
	 * Library problems are reported in an alert dialog and logged, but init still goes on to the
	 * look-and-feel and logging steps. The only early exit is when DownloadLibs.checkLibs returns
	 * true; then started stays false and the log setting is not applied.
	 */
	@Override
	public void init(Parameters parameters) {
		this.parameters = parameters;
		if (guiServices == null) {
			guiServices = new GUIServices(parameters);
		}

		try {
			if (DownloadLibs.checkLibs(parameters)) {
				return;
			}

			CheckLibProperties.check(parameters);
		} catch (DownloadLibsException e) {
			this.guiServices.getMessage().showMessageError(e.getMessage(), "Alerta"); //$NON-NLS-1$
			AppLogger.getInstance().insertLog(e);
		} catch (NoClassDefFoundError e) {
			this.guiServices.getMessage()
					.showMessageError(
							"Falha na inicializacao do componente. e necessario reiniciar o navegador para que o sistema funcione normalmente!", //$NON-NLS-1$
							"Alerta"); //$NON-NLS-1$
			AppLogger.getInstance().insertLog(e);
		} catch (Throwable e) {
			// A Throwable whose message is null, or is the literal text "null" in any letter case,
			// is only logged, with no dialog shown to the user.
			if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase("null")) //$NON-NLS-1$
				this.guiServices.getMessage().showMessageError(e.getMessage(), "Alerta"); //$NON-NLS-1$
			AppLogger.getInstance().insertLog(e);
		}

		Util.installSystemLookAndFeel();

		// Marks the component as initialized; this line is not reached when checkLibs triggered
		// the early return above.
		this.started = true;

		Boolean genLog = parameters.getParameter(new ParamGenerateLog()).getValue();
		Logger.getInstance().setEnabled(genLog);
	}

	/**
	 * Unlike the other operations, this runs without doPrivileged and lets validation errors
	 * escape to the caller. An empty subject or key size, or a key size that is not an integer,
	 * throws. Failures inside TokenManager.generateCertRequest are caught instead: they set
	 * isOperationOk false, store the message and return an empty string.
	 */
	public String generateCertRequest() throws Exception {
		TokenManager tokenManager = new TokenManager(parameters);

		String strSubject = parameters.getParameter(new ParamSubjectRequest()).getValue();
		Util.checkNullOrEmptyString(strSubject, new ParamSubjectRequest().getParameterName());
		// The subject text is parsed into an X509Principal before the key parameters are read, so
		// a malformed subject fails before any token work begins.
		X509Principal subject = new X509Principal(strSubject);

		String keyType = parameters.getParameter(new ParamKeyType()).getValue();
		String hashType = parameters.getParameter(new ParamHashType()).getValue();
		String deviceType = parameters.getParameter(new ParamDeviceType()).getValue();
		String keySizeStr = parameters.getParameter(new ParamKeySize()).getValue();
		Util.checkNullOrEmptyString(keySizeStr, new ParamKeySize().getParameterName());
		int keySize = 0;
		// Example: "2048" becomes 2048, while "2k" throws an IllegalArgumentException that names
		// the bad value. Any parse failure is rethrown as that IllegalArgumentException.
		try {
			keySize = Integer.parseInt(keySizeStr);
		} catch (Exception e) {
			throw new IllegalArgumentException("Parameter keySize with invalid value: " + keySizeStr); //$NON-NLS-1$
		}
		boolean keyBackup = parameters.getParameter(new ParamKeyBackup()).getValue();
		boolean useExistingKeyPairIfPossible = parameters.getParameter(new ParamCheckExistingKey()).getValue();

		CertRequestInfo req = null;
		try {
			req = tokenManager.generateCertRequest(keyType, hashType, keySize, deviceType, subject, keyBackup, useExistingKeyPairIfPossible);
		} catch (Exception e) {
			Logger.getInstance().insertLog(this, "Falha durante generateCertRequest. " + e.getMessage()); //$NON-NLS-1$
			isOperationOk = false;
			operationError = e.getMessage();
			return "";
		}

		// Token identity, passwords and terminal are read back from the TokenManager after the
		// request, because generateCertRequest is what picked the device they describe.
		TokenRequestInfo request = new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager
			.getTokenModel(), tokenManager.getTokenSerialNumber(), req, tokenManager.getTokenPassword(), tokenManager
			.getTokenSOPassword(), tokenManager.getTokenTerminal());

		tokenManufacterID = request.getTokenManufacterID();
		tokenModel = request.getTokenModel();
		tokenSerialNumber = request.getTokenSerialNumber();
		tokenPassword = request.getTokenPassword();
		tokenSOPassword = request.getTokenSOPassword();

		CertRequestInfo certRequestInfo = request.getTokenRequest();

		// Three outcomes: an error stores the exception message; a cancel sets isOperationCancel;
		// any other status counts as success and clears the cancel flag.
		if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
			isOperationOk = false;
			operationError = certRequestInfo.getException().getMessage();
		} else if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_CANCEL) {
			isOperationCancel = true;
			isOperationOk = false;
		} else {
			isOperationOk = true;
			isOperationCancel = false;
		}

		pkcs8PEM = certRequestInfo.getPkcs8();

		// Returns the request text produced by the TokenManager; on error or cancel this is
		// whatever response the CertRequestInfo holds.
		return certRequestInfo.getResponse();
	}

	/**
	 * Changes the PIN of the token named by the manufacturer, model and serial-number parameters.
	 * Any exception inside the privileged block is logged and wrapped in a TokenRequestInfo whose
	 * CertRequestInfo carries only that exception and no token data. The code after the block then
	 * reads it like a normal result, so the identity and password fields are set to null in that
	 * case.
	 */
	public String changePin() {

		TokenRequestInfo request = null;
		request = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
			@Override
			public TokenRequestInfo run() {
				try {
					TokenManager tokenManager = new TokenManager(parameters);
					String tokenManufacterID = parameters.getParameter(new ParamTokenManufacterId()).getValue();
					String tokenModel = parameters.getParameter(new ParamTokenModel()).getValue();
					String tokenSerialNumber = parameters.getParameter(new ParamTokenSerialNumber()).getValue();
					CertRequestInfo req = tokenManager.changePin(tokenManufacterID, tokenModel, tokenSerialNumber);
					TokenRequestInfo requestInfo = new TokenRequestInfo(tokenManager.getTokenManufacterID(),
						tokenManager.getTokenModel(), tokenManager.getTokenSerialNumber(), req, tokenManager
							.getTokenPassword(), tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());
					return requestInfo;
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					CertRequestInfo certInfo = new CertRequestInfo();
					certInfo.setException(e);
					return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
				}
			}
		});

		tokenManufacterID = request.getTokenManufacterID();
		tokenModel = request.getTokenModel();
		tokenSerialNumber = request.getTokenSerialNumber();
		tokenPassword = request.getTokenPassword();
		tokenSOPassword = request.getTokenSOPassword();

		CertRequestInfo certRequestInfo = request.getTokenRequest();

		// Only the error status is told apart here; a cancel status is treated as success and
		// isOperationCancel is not changed.
		if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
			isOperationOk = false;
			operationError = certRequestInfo.getException().getMessage();
		} else {
			isOperationOk = true;
		}

		return certRequestInfo.getResponse();
	}

	/**
	 * Installs the certificate chain from the parameters on the device named by the device-type
	 * parameter, and can also pass the PKCS#8 key backup. Nothing is returned; callers read the
	 * outcome and the installed PKCS#12 path through the getters. Exceptions inside the block
	 * become an error result instead of escaping.
	 */
	public void installCertificate() {
		TokenRequestInfo reqInfo = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
			@Override
			public TokenRequestInfo run() {
				try {
					TokenManager tokenManager = new TokenManager(parameters);

					String certChain = parameters.getParameter(new ParamCertificateChain()).getValue();
					Util.checkNullOrEmptyString(certChain, new ParamCertificateChain().getParameterName());

					// A rough base64 check that looks only at length: a trimmed chain of 1000
					// characters passes, while one of 1001 gives remainder 1 and is rejected
					// before the TokenManager is called.
					if (certChain.trim().length() % 4 != 0) {
						throw new IllegalArgumentException(new ParamCertificateChain().getParameterName()
								+ " with invalid base64 value"); //$NON-NLS-1$
					}

                    String pkcs8PEM = parameters.getParameter(new ParamPKCS8KeyBackup()).getValue();

					// Writes the shared deviceType field from inside the privileged block, so the
					// value stays on this object after the call.
					deviceType = parameters.getParameter(new ParamDeviceType()).getValue();
					Util.checkNullOrEmptyString(deviceType, new ParamDeviceType().getParameterName());

					boolean useExistingKeyPairIfPossible = parameters.getParameter(new ParamCheckExistingKey()).getValue();

					CertRequestInfo certInfo  = tokenManager.installCertificate(certChain, deviceType, pkcs8PEM);
					pkcs12InstalledPath = tokenManager.getPkcs12InstalledPath();

					return new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager.getTokenModel(),
						tokenSerialNumber, certInfo, tokenManager.getTokenPassword(), tokenManager
							.getTokenSOPassword(), tokenManager.getTokenTerminal());
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					CertRequestInfo certInfo = new CertRequestInfo();
					certInfo.setException(e);
					return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
				}
			}
		});

		// Token identity and passwords change only on success; on cancel or error the fields keep
		// the values from the previous operation.
		if (reqInfo != null) {
			if (reqInfo.getTokenRequest().getStatus() == CertRequestInfo.STATUS_OK) {
				tokenManufacterID = reqInfo.getTokenManufacterID();
				tokenModel = reqInfo.getTokenModel();
				tokenSerialNumber = reqInfo.getTokenSerialNumber();
				tokenPassword = reqInfo.getTokenPassword();
				tokenSOPassword = reqInfo.getTokenSOPassword();
				isOperationOk = true;
				isOperationCancel = false;
			} else if (reqInfo.getTokenRequest().getStatus() == CertRequestInfo.STATUS_CANCEL) {
				isOperationCancel = true;
				isOperationOk = false;
			} else {
				isOperationOk = false;
				operationError = reqInfo.getTokenRequest().getException().getMessage();
			}
		}
	}

	/**
	 * Installs a PKCS#12 whose encoded content and encrypted password come from the parameters. An
	 * empty or missing value on either is reported as a ResponseInfo that carries an exception,
	 * instead of being thrown. That result then takes the same error path as a failure from the
	 * TokenManager.
	 */
	public String installPKCS12() {

		ResponseInfo respInfo = AccessController.doPrivileged(new PrivilegedAction<ResponseInfo>() {
			@Override
			public ResponseInfo run() {
				try {
					TokenManager tokenManager = new TokenManager(parameters);

					String encodedPkcs12 = parameters.getParameter(new ParamEncodedPKCS12()).getValue();
					if (encodedPkcs12 == null || encodedPkcs12.length() == 0) {
						ResponseInfo resp = new ResponseInfo();
						resp.setException(new Exception("Parametro da applet 'encodedPKCS12' nao pode ser vazio")); //$NON-NLS-1$
						return resp;
					}
					String encryptedPKCS12Password = parameters.getParameter(new ParamEncryptedPKCS12Password()).getValue();
					if (encryptedPKCS12Password == null || encryptedPKCS12Password.length() == 0) {
						ResponseInfo resp = new ResponseInfo();
						resp.setException(new Exception("Parametro da applet 'encryptedPKCS12Password' nao pode ser vazio")); //$NON-NLS-1$
						return resp;
					}

					return tokenManager.installPKCS12(encodedPkcs12, encryptedPKCS12Password);
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					ResponseInfo resp = new ResponseInfo();
					resp.setException(e);
					return resp;
				}
			}
		});

		// Guards against a null from the privileged block before reading the status.
		if (respInfo == null)
			return null;

		if (respInfo.getStatus() == ResponseInfo.STATUS_OK) {
			isOperationOk = true;
			isOperationCancel = false;
		} else if (respInfo.getStatus() == ResponseInfo.STATUS_CANCEL) {
			isOperationCancel = true;
			isOperationOk = false;
		} else {
			isOperationOk = false;
			isOperationCancel = false;
			respInfo.getException().printStackTrace();
			operationError = respInfo.getException().getMessage();
		}
		// The response is returned for every status, including error and cancel.
		return respInfo.getResponse();

	}

	/**
	 * Starts a PIN change driven by the user; this method reads no parameters itself and gives the
	 * TokenManager only the Parameters object. Exceptions become a ResponseInfo holding the
	 * exception, and the status then sets the flags as in installPKCS12.
	 */
	public String changePinByUser() {

		ResponseInfo respInfo = AccessController.doPrivileged(new PrivilegedAction<ResponseInfo>() {
			@Override
			public ResponseInfo run() {
				try {
					TokenManager tokenManager = new TokenManager(parameters);
					return tokenManager.changePinByUser();
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					ResponseInfo resp = new ResponseInfo();
					resp.setException(e);
					return resp;
				}
			}
		});

		if (respInfo == null)
			return null;

		if(respInfo.getStatus() == ResponseInfo.STATUS_OK){
			isOperationOk = true;
			isOperationCancel = false;
		} else if (respInfo.getStatus() == ResponseInfo.STATUS_CANCEL){
			isOperationCancel = true;
			isOperationOk = false;
		} else {
			isOperationOk = false;
			isOperationCancel = false;
			operationError = respInfo.getException().getMessage();
		}

		return respInfo.getResponse();
	}

	public String getTokenManufacterID() {
		return tokenManufacterID;
	}

	public String getTokenModel() {
		return tokenModel;
	}

	public String getTokenSerialNumber() {
		return tokenSerialNumber;
	}

	public String getTokenTerminal() {
		return tokenTerminal;
	}

	/**
	 * Clears a token using two sets of identifiers from the parameters, the user-token
	 * manufacturer, model and serial number and the token manufacturer, model and serial number,
	 * which are passed in that order. Results and failures are handled as in changePin; a cancel
	 * counts as success.
	 */
	public String clearToken() {
		TokenRequestInfo request = null;
		request = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {

			@Override
			public TokenRequestInfo run() {
				try {
					String userTokenManufacterId = parameters.getParameter(new ParamUserTokenManufacterId()).getValue();
					String userTokenModel = parameters.getParameter(new ParamUserTokenModel()).getValue();
					String userTokenSerialNumber = parameters.getParameter(new ParamUserTokenSerialNumber()).getValue();

					String tokenManufacterId = parameters.getParameter(new ParamTokenManufacterId()).getValue();
					String tokenModel = parameters.getParameter(new ParamTokenModel()).getValue();
					String tokenSerialNumber = parameters.getParameter(new ParamTokenSerialNumber()).getValue();

					TokenManager tokenManager = new TokenManager(parameters);
					CertRequestInfo req = tokenManager.clearToken(userTokenManufacterId, userTokenModel,
						userTokenSerialNumber, tokenManufacterId, tokenModel, tokenSerialNumber);

					TokenRequestInfo requestInfo = new TokenRequestInfo(tokenManager.getTokenManufacterID(),
						tokenManager.getTokenModel(), tokenManager.getTokenSerialNumber(), req, tokenManager
							.getTokenPassword(), tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());
					return requestInfo;
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					CertRequestInfo certInfo = new CertRequestInfo();
					certInfo.setException(e);
					return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
				}
			}
		});

		tokenManufacterID = request.getTokenManufacterID();
		tokenModel = request.getTokenModel();
		tokenSerialNumber = request.getTokenSerialNumber();
		tokenPassword = request.getTokenPassword();
		tokenSOPassword = request.getTokenSOPassword();

		CertRequestInfo certRequestInfo = request.getTokenRequest();

		if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
			isOperationOk = false;
			operationError = certRequestInfo.getException().getMessage();
		} else {
			isOperationOk = true;
		}

		return certRequestInfo.getResponse();
	}

	/**
	 * Finds the token named by the user-token parameters and records its identity and terminal
	 * name. It returns "OK" on success. Any Throwable, including errors, is logged and turned into
	 * null, and the caller then gets the absence message and no field changes. The outcome flags
	 * are never touched.
	 */
	public String loadTokenInfo() {
		TokenRequestInfo reqInfo = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
			@Override
			public TokenRequestInfo run() {
				try {
					TokenManager tm = new TokenManager(parameters);

					String userTokenManufacterId = parameters.getParameter(new ParamUserTokenManufacterId()).getValue();
					String userTokenModel = parameters.getParameter(new ParamUserTokenModel()).getValue();
					String userTokenSerialNumber = parameters.getParameter(new ParamUserTokenSerialNumber()).getValue();

					tm.loadTokenInfo(userTokenManufacterId, userTokenModel, userTokenSerialNumber);
					// No request or passwords are stored here, so this result fills only the
					// identity and terminal fields copied below.
					return new TokenRequestInfo(tm.getTokenManufacterID(), tm.getTokenModel(),
						tm.getTokenSerialNumber(), null, null, null, tm.getTokenTerminal());
				} catch (Throwable e) {
					AppLogger.getInstance().insertLog(e);
				}
				return null;
			}
		});

		if (reqInfo == null)
			return "Token ausente ou nao reconhecido"; //$NON-NLS-1$

		tokenManufacterID = reqInfo.getTokenManufacterID();
		tokenModel = reqInfo.getTokenModel();
		tokenSerialNumber = reqInfo.getTokenSerialNumber();
		tokenTerminal = reqInfo.getTerminalName();

		return "OK"; //$NON-NLS-1$
	}

	/**
	 * Returns null because this class builds no tabs, controller or main panel; the same holds for
	 * the three overrides below.
	 */
	@Override
	protected ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException {
		return null;
	}

	@Override
	protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException {
		return null;
	}

	@Override
	protected AbstractIterationController getIterationController() throws NoParameterException,
			InvalidParameterException {
		return null;
	}

	/**
	 * The parameters given here are not used, and no panel is created.
	 */
	@Override
	protected JPanel getGuiPrincipal(AbstractIterationController cntr, Parameters params)
			throws NoParameterException, InvalidParameterException {
		return null;
	}
}
