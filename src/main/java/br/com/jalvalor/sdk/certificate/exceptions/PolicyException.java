/*
 * Signals a certificate chain rejected by the certificate policy check. Each constructor sets the
 * inherited code to 9 and takes its message from the SDK resource bundle.
 */
package br.com.jalvalor.sdk.certificate.exceptions;

import strings.StringTable;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;

/**
 * Indica uma cadeia inválida por falha na verificação das políticas dos certificados.
 */
public class PolicyException extends CertificateVerifierException {

    public static final int ERROR_CODE = 9;
	private static final long serialVersionUID = 1L;
	
    public PolicyException() {
        super(errorMessage());
        code = ERROR_CODE;
    }

    public PolicyException(Exception e) {
        super(errorMessage(), e);
        code = ERROR_CODE;
    }

    /**
     * The bundle text is looked up again each time an exception is created.
     */
    private static String errorMessage() {
    	return SDKResourceBundle.getInstance().getString(StringTable.decode(253812));
    }
    
}
