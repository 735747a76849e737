/*
 * Exception for certificate failures during timestamp token validation. It carries one of two
 * error codes, whose text becomes the message, and may also keep the underlying cause.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 *Exception which is thrown during certificate validation of timestamp token.
 */
public class TokenCertificateException extends ValidatorException {
	public static final ErrorCode WRONG_EXTENDED_KEY_USAGE = new ErrorCode(StringTable.get(78452));
    public static final ErrorCode CERTIFICATE_NOT_TRUSTED = new ErrorCode(StringTable.get(78477));
    
    private Object error; 

    public TokenCertificateException(ErrorCode err) {
        this.error = err;
    }

    /**
     * This form keeps the underlying failure as the cause, while the error code still supplies the
     * message.
     */
    public TokenCertificateException(ErrorCode err, Throwable cause) {
        super(cause);
        this.error = err;
    }

    public Object getError() {
        return error;
    }
    
    @Override
    public String getMessage() {
        // If the code is null, the superclass message is used instead, which for the cause-taking
        // constructor may come from the cause.
        return (error != null) ? error.toString() : super.getMessage();
    }
    
    /**
     * Enumeration of possible error codes
     * 
     */
    static class ErrorCode extends TSPException.ErrorCodeEnum {
        public ErrorCode(String code) {
            super(code);
        }
    }
}
