package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

/**
 * Exception which is thrown if hash parameters and hash value obtained from the timestamp token not match.
 * 
 * @see TokenHashMatchValidator
 */
public class TokenHashMismatchException extends ValidatorException {
    private byte[] givenHash, tokenHash;
    
    public TokenHashMismatchException(byte[] givenHash, byte[] actualHash) {
        this.givenHash  = givenHash;
        this.tokenHash  = actualHash;
    }

    /**
     * @return hash given in the validation parameters
     */
    public byte[] getGivenHash() {
        return givenHash;
    }

    /**
     *  @return actual hash in the TST token
     */
    public byte[] getTokenHash() {
        return tokenHash;
    }
    
    @Override
    public String getMessage() {
        // If either hash is missing, the default message is used rather than a hex dump.
        if (givenHash == null || tokenHash == null) {
            return super.getMessage();
        }

        // The message lists the given hash, then the token hash, each in hex followed by the
        // separator string.
        StringBuffer ret = new StringBuffer();
        ret.append(StringTable.get(78555));
        ret.append(StringTable.get(78589)).append(Tools.toHex(givenHash)).append(StringTable.get(2032));
        ret.append(StringTable.get(78600)).append(Tools.toHex(tokenHash)).append(StringTable.get(2032));
        return ret.toString();
    }
}
