package br.com.jalvalor.sdk.certificate.exceptions;

import strings.StringTable;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;

/**
 * Indica uma cadeia inválida, pois um ou mais certificados possuem data de fim de validade menor 
 * que a data atual do dispositivo (data vigente). 
 */
public class NotAfterException extends CertificateVerifierException {
	
    public static final int ERROR_CODE = 6;
	private static final long serialVersionUID = 1L;
	
    /**
     * Sets code to ERROR_CODE (6) after the super call; the message is always the localized bundle
     * text.
     */
    public NotAfterException() {
        super(errorMessage());
        code = ERROR_CODE;
    }

    /**
     * The cause is kept but its message is replaced by the bundle text.
     */
    public NotAfterException(Exception e) {
        super(errorMessage(), e);
        code = ERROR_CODE;
    }
    
    private static String errorMessage() {
    	return SDKResourceBundle.getInstance().getString(StringTable.decode(-20128));
    }
    
}
