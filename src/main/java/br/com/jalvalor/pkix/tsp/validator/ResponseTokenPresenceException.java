/*
 * Exception raised when a time-stamp response's status and the presence of its token disagree. It
 * carries one of two error codes, and the code supplies the message.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

public class ResponseTokenPresenceException extends ValidatorException {
	public static final ErrorCode GRANTED_AND_TOKEN_ABSENT = new ErrorCode(StringTable.get(80367));
    public static final ErrorCode NOT_GRANTED_AND_TOKEN_PRESENT = new ErrorCode(StringTable.get(80392)); 
    
    private Object error; 

    public ResponseTokenPresenceException(ErrorCode err) {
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
