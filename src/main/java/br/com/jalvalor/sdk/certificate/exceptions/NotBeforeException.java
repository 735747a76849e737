package br.com.jalvalor.sdk.certificate.exceptions;

import strings.StringTable;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;

/**
 * Indica uma cadeia inválida, pois um ou mais certificados possuem data de início de validade maior 
 * que a data atual do dispositivo (data vigente). 
 */
public class NotBeforeException extends CertificateVerifierException {
	
    public static final int ERROR_CODE = 7;
	private static final long serialVersionUID = 1L;
	
    /**
     * Sets code to ERROR_CODE (7); the message is always the localized bundle text, even when a
     * cause is given.
     */
    public NotBeforeException() {
        super(errorMessage());
        code = ERROR_CODE;
    }

    public NotBeforeException(Exception e) {
        super(errorMessage(), e);
        code = ERROR_CODE;
    }

    private static String errorMessage() {
    	return SDKResourceBundle.getInstance().getString(StringTable.decode(-20098));
    }
}
