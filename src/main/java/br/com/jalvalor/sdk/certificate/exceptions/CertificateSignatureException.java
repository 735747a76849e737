package br.com.jalvalor.sdk.certificate.exceptions;

import strings.StringTable;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;

/**
 * Indica que uma cadeia não é construida, pois um ou mais certificados não tem a assinatura
 * verificada.
 */
public class CertificateSignatureException extends CertificateVerifierException {

    public static final int ERROR_CODE = 2;
	private static final long serialVersionUID = 1L;
	
    /**
     * Message comes from the SDK resource bundle; the code field is set to ERROR_CODE so callers
     * can tell this failure apart from other verifier errors.
     */
    public CertificateSignatureException() {
        super(errorMessage());
        code = ERROR_CODE;
    }

    /**
     * Unlike the sibling exceptions, this keeps the cause's own message instead of the bundle
     * message.
     */
    public CertificateSignatureException(Exception e) {
        super(e.getMessage(), e);
        code = ERROR_CODE;
    }

    private static String errorMessage() {
    	return SDKResourceBundle.getInstance().getString(StringTable.decode(-22878));
    }
    
}
