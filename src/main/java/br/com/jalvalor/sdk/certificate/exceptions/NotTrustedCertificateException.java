/*
 * Signals a certificate chain rejected because a certificate cannot be trusted. Each constructor
 * sets the inherited code to 8 after the superclass constructor runs, and uses a localized message
 * from the SDK bundle.
 */
package br.com.jalvalor.sdk.certificate.exceptions;

import strings.StringTable;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;

/**
 * Indica uma cadeia inválida, pois um ou mais certificados não podem ser confiáveis.
 */
public class NotTrustedCertificateException extends CertificateVerifierException {

    public static final int ERROR_CODE = 8;
	private static final long serialVersionUID = 1L;
	
    public NotTrustedCertificateException() {
        super(errorMessage());
        code = ERROR_CODE;
    }

    /**
     * The wrapped exception is kept only as the cause; its own message is not used.
     */
    public NotTrustedCertificateException(Exception e) {
        super(errorMessage(), e);
        code = ERROR_CODE;
    }

    private static String errorMessage() {
    	return SDKResourceBundle.getInstance().getString(StringTable.decode(-20429));
    }
    
}
