/*
 * Exception thrown by the ESS attribute validator. It carries one of four codes: attribute
 * missing; issuer list empty or not a directory name; issuer or serial differing from the signer
 * identifier; or a certificate ID mismatch. The code's text is the message.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 *Exception which is thrown during validation of timestamp token attributes.
 */
public class TokenESSAtributeException extends ValidatorException {
	public static final ErrorCode ATTRIBUTE_ABSENT = new ErrorCode(StringTable.get(79085)); 
    public static final ErrorCode ISSUER_DN_ABSENT = new ErrorCode(StringTable.get(79102)); 
    public static final ErrorCode MISMATCH_ISSUER_SERIAL = new ErrorCode(StringTable.get(79119)); 
    public static final ErrorCode MISMATCH_CERT_HASH = new ErrorCode(StringTable.get(79142)); 
    
    private Object error; 

    public TokenESSAtributeException(ErrorCode err) {
        this.error = err;
    }
    
    public Object getError() {
        return error;
    }
    
    @Override
    public String getMessage() {
        // With a null code, the superclass message is used instead.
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
