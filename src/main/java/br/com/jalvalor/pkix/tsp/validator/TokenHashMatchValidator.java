package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPToken;

import java.security.MessageDigest;

/**
 * This class validates match between hash value passed through parameters
 * and actual hash value in timestamp token.
 * 
 * @see TokenValidatorParams#getHashedMessage()
 */
public class TokenHashMatchValidator implements TokenValidator {

	@Override
	public void validateToken(TSPToken token, TokenValidatorParams params) throws  ValidatorException {
	    byte[] requestedHash = params.getHashedMessage();
	    // A null hash in the parameters skips this check completely.
	    if (requestedHash == null) {
	        return; // don't check hash
	    }
	    byte[] actualHash = token.getTokenInfo().getMessageImprint().getHashedMessage();
	    // The comparison runs in time independent of where the arrays differ; arrays of different
	    // length are unequal.
	    if (!MessageDigest.isEqual(requestedHash, actualHash)) {
	        throw new TokenHashMismatchException(requestedHash, actualHash);
	    }
    }
}
