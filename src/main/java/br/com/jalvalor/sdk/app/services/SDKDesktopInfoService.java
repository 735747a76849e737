/*
 * Exposes token operations as public methods on a frame that builds no screens of its own:
 * certificate request generation, certificate and PKCS#12 installation, PIN changes, token
 * clearing and token lookup. Each operation reads its inputs from the Parameters stored by init,
 * builds a fresh TokenManager and runs it; every operation except generateCertRequest runs inside
 * AccessController.doPrivileged. The result arrives as a CertRequestInfo, ResponseInfo or
 * TokenRequestInfo, and its status sets isOperationOk, isOperationCancel and operationError while
 * its token details are copied into fields for the getters. Callers should read the flags and
 * getters right after each operation, since later calls overwrite some of them.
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
import br.com.jalvalor.sdk.app.util.param.ParamCertificateChain;
import br.com.jalvalor.sdk.app.util.param.ParamDeviceType;
import br.com.jalvalor.sdk.app.util.param.ParamEncodedPKCS12;
import br.com.jalvalor.sdk.app.util.param.ParamEncryptedPKCS12Password;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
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
 * The four AbstractFrame hooks at the end all return null, so callers use this class only through
 * its operation methods and the getters that report their results.
 */
public class SDKDesktopInfoService extends AbstractFrame {

    private static final long serialVersionUID = 1L;
    /**
     * The token identity fields are refreshed by generateCertRequest, changePin and clearToken on
     * every outcome, by installCertificate only on STATUS_OK and by loadTokenInfo only on success;
     * installPKCS12 and changePinByUser leave them unchanged.
     */
    private String tokenManufacterID;
    private String tokenModel;
    private String tokenSerialNumber;
    private String tokenPassword;
    private String tokenSOPassword;
    /**
     * Written only by installCertificate, inside its privileged block and before the status check,
     * so it changes on error and cancel results too.
     */
    private String pkcs12InstalledPath;
    /**
     * Each operation sets this flag itself. changePin and clearToken never reset
     * isOperationCancel, so a cancel from an earlier call stays visible after those calls.
     */
    private boolean isOperationOk = false;
    /**
     * installPKCS12 and changePinByUser clear this flag on error, while generateCertRequest and
     * installCertificate leave it as it was on error.
     */
    private boolean isOperationCancel = false;
    /**
     * Assigned only inside installCertificate; generateCertRequest reads the device type into a
     * local of the same name, so this field keeps its earlier value there.
     */
    private String deviceType;
    /**
     * Set only on error paths and never cleared, so after a successful call it still holds the
     * message from the last failure.
     */
    private String operationError;
    /**
     * Set by generateCertRequest on every outcome, not just success.
     */
    private String pkcs8PEM;
    /**
     * Only loadTokenInfo stores the terminal name; the other operations pass it into
     * TokenRequestInfo but never copy it back.
     */
    private String tokenTerminal;


    /**
     * @return SO password
     */
    public String getTokenSOPassword() {
        return tokenSOPassword;
    }
    /**
     * Get the pkcs12 path was installed in your computer
     * @return String - Path of the pkcs12
     */
    public String getPkcs12InstalledPath() {
        return this.pkcs12InstalledPath;
    }
    /**
     * @return boolean
     *      True - Operation done
     *      False - Operation failed
     */
    public boolean isOperationOk() {
        return this.isOperationOk;
    }
    /**
     * @return boolean
     *      True - Operation cancelled
     *      False - Operation was not cancelled
     */
    public boolean isOperationCancel() {
        return this.isOperationCancel;
    }
    /**
     * Get a message error
     * @return String - Message error
     */
    public String getOperationError() {
        return this.operationError;
    }
    /**
     * Get the pkcs8 obtained while generating the certificate request
     * @return String - Your pkcs8 in PEM format
     */
    public String getPkcs8PEM() {
        return this.pkcs8PEM;
    }
    /**
     * Get you token password(PIN)
     * @return String Password(PIN) of token
     */
    public String getTokenPassword() {
        return tokenPassword;
    }

    @Override
    public void init(Parameters parameters) {
        // Stored first because every operation method reads its inputs from this field and hands
        // it to each new TokenManager.
        this.parameters = parameters;

        // An existing GUIServices is kept, so a second init call reuses the first instance rather
        // than building one from the new parameters.
        if (guiServices == null) {
            guiServices = new GUIServices(parameters);
        }

        try {
            // A true result from checkLibs ends init at once, so the look and feel is not
            // installed and started stays unchanged; CheckLibProperties.check runs only when
            // checkLibs returns false.
            if (DownloadLibs.checkLibs(parameters)) {
                return;
            }
            CheckLibProperties.check(parameters);
        } catch (DownloadLibsException e) {
            guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
            AppLogger.getInstance().insertLog(e);

        } catch (NoClassDefFoundError e) {
            guiServices.getMessage().showMessageError("Falha na inicializacao do componente. e necessario reiniciar o navegador para que o sistema funcione normalmente!", "Alerta");
            AppLogger.getInstance().insertLog(e);

        } catch (Throwable e) {
            if (e.getMessage() != null && !e.getMessage().equalsIgnoreCase("null")) {
                guiServices.getMessage().showMessageError(e.getMessage(), "Alerta");
            }

            AppLogger.getInstance().insertLog(e);
        }

        // Every caught failure above still falls through to here, so started becomes true even
        // when the library checks failed.
        Util.installSystemLookAndFeel();
        this.started = true;


    }

    /**
     * Method used to generate the CertificateRequest. Reads the request parameters and builds the request info.
     * @return String response of the operation
     * @throws Exception
     */
    public String generateCertRequest() throws Exception {
        // Unlike the other operations this one has no doPrivileged block and no catch, so any
        // exception from reading or parsing parameters or from the TokenManager reaches the caller
        // and leaves every field unchanged.
        TokenManager tokenManager = new TokenManager(parameters);

        // Define Subject
        String strSubject = parameters.getParameter(new ParamSubjectRequest()).getValue();
        X509Principal subject = new X509Principal(strSubject);

        // Key Type
        String keyType = parameters.getParameter(new ParamKeyType()).getValue();

        // Hash Type
        String hashType = parameters.getParameter(new ParamHashType()).getValue();

        // Device Type
        String deviceType = parameters.getParameter(new ParamDeviceType()).getValue();

        // Define Key Size
        int keySize = Integer.parseInt(parameters.getParameter(new ParamKeySize()).getValue());

        // Key Backup
        boolean keyBackup = parameters.getParameter(new ParamKeyBackup()).getValue().booleanValue();

        // keySize was parsed with Integer.parseInt, so a value of "2048" becomes 2048, while an
        // empty or non-numeric value throws NumberFormatException out of this method; keyBackup
        // comes from a Boolean unboxed with booleanValue.
        CertRequestInfo req = tokenManager.generateCertRequest(keyType, hashType, keySize, deviceType, subject, keyBackup, false);

        // Token details are read from the TokenManager after the request call; the constructor
        // order is manufacturer, model, serial, request, PIN, SO PIN, terminal.
        TokenRequestInfo request = new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager.getTokenModel(),
                tokenManager.getTokenSerialNumber(), req, tokenManager.getTokenPassword(),
                tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());

        // Copied before the status check, so these fields change on error and cancel as well as on
        // success.
        this.tokenManufacterID = request.getTokenManufacterID();
        this.tokenModel = request.getTokenModel();
        this.tokenSerialNumber = request.getTokenSerialNumber();
        this.tokenPassword = request.getTokenPassword();
        this.tokenSOPassword = request.getTokenSOPassword();

        CertRequestInfo certRequestInfo = request.getTokenRequest();

        // Three outcomes: error stores the message, cancel sets the cancel flag, and any other
        // status counts as success and clears the cancel flag.
        if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
            this.isOperationOk = false;
            this.operationError = certRequestInfo.getException().getMessage();
        } else if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_CANCEL) {
            this.isOperationCancel = true;
            this.isOperationOk = false;
        } else {
            this.isOperationOk = true;
            this.isOperationCancel = false;
        }
        this.pkcs8PEM = certRequestInfo.getPkcs8();
        return certRequestInfo.getResponse();
    }


    /**
     * Method used to change the user pin of a device
     * @return String response of the operation
     */
    public String changePin() {
        TokenRequestInfo request = null;
        // The privileged block catches Throwable and returns a TokenRequestInfo on both the normal
        // and the failure path, so the fields below are always filled from some result.
        request = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
            public TokenRequestInfo run() {
                try {
                    TokenManager tokenManager = new TokenManager(parameters);

                    //get applet param
                    String tokenManufacterID = parameters.getParameter(new ParamTokenManufacterId()).getValue();
                    String tokenModel = parameters.getParameter(new ParamTokenModel()).getValue();
                    String tokenSerialNumber = parameters.getParameter(new ParamTokenSerialNumber()).getValue();

                    CertRequestInfo req = tokenManager.changePin(tokenManufacterID, tokenModel, tokenSerialNumber);
                    TokenRequestInfo requestInfo = new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager.getTokenModel(),
                            tokenManager.getTokenSerialNumber(), req, tokenManager.getTokenPassword(),
                            tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());
                    return requestInfo;
                } catch (Throwable e) {
                    AppLogger.getInstance().insertLog(e);
                    // On any failure this inner method logs and wraps the error in a CertRequestInfo.
                    CertRequestInfo certInfo = new CertRequestInfo();
                    // Throwables that are not Exceptions, such as Errors, are wrapped in a new
                    // Exception because setException takes an Exception.
                    certInfo.setException(e instanceof Exception ? (Exception) e : new Exception(e));
                    return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
                }
            }
        });
        // Token details are copied on every outcome, including the failure fallback built with
        // nulls above.
        this.tokenManufacterID = request.getTokenManufacterID();
        this.tokenModel = request.getTokenModel();
        this.tokenSerialNumber = request.getTokenSerialNumber();
        this.tokenPassword = request.getTokenPassword();
        this.tokenSOPassword = request.getTokenSOPassword();

        CertRequestInfo certRequestInfo = request.getTokenRequest();
        // Only STATUS_ERROR counts as failure here; any other status, a cancel included, sets
        // isOperationOk to true.
        if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
            this.isOperationOk = false;
            this.operationError = certRequestInfo.getException().getMessage();
        } else {
            this.isOperationOk = true;
        }
        return certRequestInfo.getResponse();
    }

    /**
     * This method installs the certificate chain for the configured device type
     */
    public void installCertificate() {
        // Like changePin, this method never returns null from the privileged block. Every
        // exception is wrapped in a CertRequestInfo so the status checks below can handle it.
        TokenRequestInfo reqInfo = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
            public TokenRequestInfo run() {
                try {
                    TokenManager tokenManager = new TokenManager(parameters);

                    // Inputs are the certificate chain, the PKCS#8 key backup in PEM and the
                    // device type, all read from parameters.
                    String certChain = parameters.getParameter(new ParamCertificateChain()).getValue();

                    String pkcs8PEM = parameters.getParameter(new ParamPKCS8KeyBackup()).getValue();

                    // This assignment writes the outer field deviceType, not a local, so the
                    // device type of the last install stays on the instance.
                    deviceType = parameters.getParameter(new ParamDeviceType()).getValue();

                    CertRequestInfo certInfo = tokenManager.installCertificate(certChain, deviceType, pkcs8PEM);
                    pkcs12InstalledPath = tokenManager.getPkcs12InstalledPath();
                    // The serial number passed here is the field left by an earlier operation
                    // rather than the TokenManager's value, so it is null when no earlier
                    // operation has set it.
                    return new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager.getTokenModel(), tokenSerialNumber,
                            certInfo, tokenManager.getTokenPassword(), tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());
                } catch (Exception e) {
                    AppLogger.getInstance().insertLog(e);
                    CertRequestInfo certInfo = new CertRequestInfo();
                    certInfo.setException(e);
                    return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
                }
            }
        });

        if (reqInfo != null) {
            // Token details are copied only on STATUS_OK, so an error or cancel keeps the values
            // from the previous operation.
            if (reqInfo.getTokenRequest().getStatus() == CertRequestInfo.STATUS_OK) {
                this.tokenManufacterID = reqInfo.getTokenManufacterID();
                this.tokenModel = reqInfo.getTokenModel();
                this.tokenSerialNumber = reqInfo.getTokenSerialNumber();
                this.tokenPassword = reqInfo.getTokenPassword();
                this.tokenSOPassword = reqInfo.getTokenSOPassword();
                this.isOperationOk = true;
                this.isOperationCancel = false;
            } else if (reqInfo.getTokenRequest().getStatus() == CertRequestInfo.STATUS_CANCEL) {
                this.isOperationCancel = true;
                this.isOperationOk = false;
            } else {
                // Any status other than OK and cancel is treated as an error.
                this.isOperationOk = false;
                this.operationError = reqInfo.getTokenRequest().getException().getMessage();
            }
        }
    }


    /**
     * Method used for installed a .p12 in the device
     * @return String response of the operation
     */
    public String installPKCS12() {
        ResponseInfo respInfo = AccessController.doPrivileged(new PrivilegedAction<ResponseInfo>() {
            @Override
            public ResponseInfo run() {
                try {
                    TokenManager tokenManager = new TokenManager(parameters);

                    //Get params from applet
                    String encodedPkcs12 = parameters.getParameter(new ParamEncodedPKCS12()).getValue();
                    // Both encoded inputs are required: a null or empty value returns a
                    // ResponseInfo holding an exception instead of calling the TokenManager, and
                    // the status branches below then handle it.
                    if (encodedPkcs12 == null || encodedPkcs12.length() == 0) {
                        ResponseInfo resp = new ResponseInfo();
                        resp.setException(new Exception("Parametro da applet 'encodedPKCS12' nao pode ser vazio"));
                        return resp;
                    }
                    String encryptedPKCS12Password = parameters.getParameter(new ParamEncryptedPKCS12Password()).getValue();
                    if (encryptedPKCS12Password == null || encryptedPKCS12Password.length() == 0) {
                        ResponseInfo resp = new ResponseInfo();
                        resp.setException(new Exception("Parametro da applet 'encryptedPKCS12Password' nao pode ser vazio"));
                        return resp;
                    }

                    // The TokenManager's ResponseInfo is returned as is.
                    return tokenManager.installPKCS12(encodedPkcs12, encryptedPKCS12Password);
                } catch (Exception e) {
                    AppLogger.getInstance().insertLog(e);
                    ResponseInfo resp = new ResponseInfo();
                    resp.setException(e);
                    return resp;
                }
            }
        });
        // A null result can come only from tokenManager.installPKCS12, since both fallbacks above
        // return an object; in that case this method returns null without touching any field.
        if (respInfo == null) {
            return null;
        }
        if (respInfo.getStatus() == ResponseInfo.STATUS_OK) {
            this.isOperationOk = true;
            this.isOperationCancel = false;
        } else if (respInfo.getStatus() == ResponseInfo.STATUS_CANCEL) {
            this.isOperationCancel = true;
            this.isOperationOk = false;
        } else {
            // The error branch clears isOperationCancel too, and the stack trace goes to standard
            // error in addition to the stored message.
            this.isOperationOk = false;
            this.isOperationCancel = false;
            respInfo.getException().printStackTrace();
            this.operationError = respInfo.getException().getMessage();
        }
        return respInfo.getResponse();

    }

    /**
     * Method used to change the user pin
     * @return String response of the operation
     */
    public String changePinByUser() {
        ResponseInfo respInfo = AccessController.doPrivileged(new PrivilegedAction<ResponseInfo>() {
            @Override
            public ResponseInfo run() {
                try {
                    // Unlike changePin, no token identification is read from parameters here; the
                    // TokenManager call takes no arguments.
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
        // Status handling matches installPKCS12 except for the stack trace; token identity and PIN
        // fields are never updated by this method.
        if (respInfo == null) {
            return null;
        }
        if (respInfo.getStatus() == ResponseInfo.STATUS_OK) {
            this.isOperationOk = true;
            this.isOperationCancel = false;
        } else if (respInfo.getStatus() == ResponseInfo.STATUS_CANCEL) {
            this.isOperationCancel = true;
            this.isOperationOk = false;
        } else {
            this.isOperationOk = false;
            this.isOperationCancel = false;
            this.operationError = respInfo.getException().getMessage();
        }
        return respInfo.getResponse();
    }

    /**
     * Method used to obtain the manufacturer ID of a device, in use.
     * @return String manufacturer ID of a device, in use.
     */
    public String getTokenManufacterID() {
        return this.tokenManufacterID;

    }

    /**
     * Method used to obtain the model of a device, in use.
     * @return String model of a device, in use.
     */
    public String getTokenModel() {
        return this.tokenModel;
    }

    /**
     * Method used to obtain the serial number of a device, in use.
     * @return String serial number of a device, in use.
     */
    public String getTokenSerialNumber() {
        return this.tokenSerialNumber;

    }

    /**
     * Method used to obtain the terminal name of the token
     * @return String terminal name
     */
    public String getTokenTerminal() {
        return tokenTerminal;
    }


    /**
     * Method used to clear the device
     * @return String response of the operation
     */
    public String clearToken() {

        TokenRequestInfo request = null;
        request = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
            public TokenRequestInfo run() {
                try {
                    // Two devices are read: the user token's manufacturer, model and serial, then
                    // the token's manufacturer, model and serial; all six go to
                    // TokenManager.clearToken in that order.
                    String userTokenManufacterId = parameters.getParameter(new ParamUserTokenManufacterId()).getValue();
                    String userTokenModel = parameters.getParameter(new ParamUserTokenModel()).getValue();
                    String userTokenSerialNumber = parameters.getParameter(new ParamUserTokenSerialNumber()).getValue();
                    String tokenManufacterId = parameters.getParameter(new ParamTokenManufacterId()).getValue();
                    String tokenModel = parameters.getParameter(new ParamTokenModel()).getValue();
                    String tokenSerialNumber = parameters.getParameter(new ParamTokenSerialNumber()).getValue();

                    TokenManager tokenManager = new TokenManager(parameters);
                    CertRequestInfo req = tokenManager.clearToken(userTokenManufacterId, userTokenModel, userTokenSerialNumber,
                            tokenManufacterId, tokenModel, tokenSerialNumber);
                    TokenRequestInfo requestInfo = new TokenRequestInfo(tokenManager.getTokenManufacterID(), tokenManager.getTokenModel(),
                            tokenManager.getTokenSerialNumber(), req, tokenManager.getTokenPassword(),
                            tokenManager.getTokenSOPassword(), tokenManager.getTokenTerminal());
                    return requestInfo;
                } catch (Exception e) {
                    AppLogger.getInstance().insertLog(e);
                    // On failure this method logs and wraps the exception in a CertRequestInfo.
                    CertRequestInfo certInfo = new CertRequestInfo();
                    certInfo.setException(e);
                    return new TokenRequestInfo(null, null, null, certInfo, null, null, null);
                }
            }
        });
        this.tokenManufacterID = request.getTokenManufacterID();
        this.tokenModel = request.getTokenModel();
        this.tokenSerialNumber = request.getTokenSerialNumber();
        this.tokenPassword = request.getTokenPassword();
        this.tokenSOPassword = request.getTokenSOPassword();

        CertRequestInfo certRequestInfo = request.getTokenRequest();
        // As in changePin, only STATUS_ERROR fails; every other status, a cancel included, sets
        // isOperationOk to true.
        if (certRequestInfo.getStatus() == CertRequestInfo.STATUS_ERROR) {
            this.isOperationOk = false;
            this.operationError = certRequestInfo.getException().getMessage();
        } else {
            this.isOperationOk = true;
        }
        return certRequestInfo.getResponse();
    }

    /**
     * @return String OK or error message
     */
    public String loadTokenInfo() {
        TokenRequestInfo reqInfo = AccessController.doPrivileged(new PrivilegedAction<TokenRequestInfo>() {
            @Override
            public TokenRequestInfo run() {
                try {
                    // Looks up the device named by the user-token parameters, then reads its
                    // identity back from the TokenManager.
                    TokenManager tm = new TokenManager(parameters);
                    String userTokenManufacterId = parameters.getParameter(new ParamUserTokenManufacterId()).getValue();
                    String userTokenModel = parameters.getParameter(new ParamUserTokenModel()).getValue();
                    String userTokenSerialNumber = parameters.getParameter(new ParamUserTokenSerialNumber()).getValue();
                    tm.loadTokenInfo(userTokenManufacterId, userTokenModel, userTokenSerialNumber);
                    // No request, PIN or SO PIN is carried; besides identity, the terminal name is
                    // the only detail kept.
                    return new TokenRequestInfo(tm.getTokenManufacterID(), tm.getTokenModel(), tm.getTokenSerialNumber(), null, null, null, tm.getTokenTerminal());
                } catch (Throwable e) {
                    // Any throwable, Errors included, is logged and turned into null, which the
                    // check below reports as a fixed message.
                    AppLogger.getInstance().insertLog(e);
                    return null;
                }
            }
        });
        // Success shows only in the "OK" return value, because this method never sets
        // isOperationOk, isOperationCancel or operationError.
        if (reqInfo == null) {
            return "Token ausente ou nao reconhecido";
        }

        this.tokenManufacterID = reqInfo.getTokenManufacterID();
        this.tokenModel = reqInfo.getTokenModel();
        this.tokenSerialNumber = reqInfo.getTokenSerialNumber();
        // The PIN fields are not touched, so values from earlier operations remain.
        this.tokenTerminal = reqInfo.getTerminalName();

        return "OK";

    }

    /**
     * All four hooks return null, so no parameter factory, tabs, iteration controller or main
     * panel are supplied to AbstractFrame.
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
    protected AbstractIterationController getIterationController() throws NoParameterException, InvalidParameterException {
        return null;
    }

    @Override
    protected JPanel getGuiPrincipal(AbstractIterationController cntr, Parameters params) throws NoParameterException, InvalidParameterException {
        return null;
    }

}
