package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

/**
 *Exception is thrown when timestamp token does not contain certificate of signer
 *and none is given in the validation parameters.
 */
public class CertificateNotAvailableException extends ValidatorException {
    @Override
    public String getMessage() {
        // The message is fixed and ignores any detail given to the superclass.
        return StringTable.get(78501);
    }
}
