/*
 * Checks that a token's message imprint was computed over the supplied source data. It rehashes
 * the stream and compares the resulting imprint with the token's, and it accepts the token without
 * checking when no source is given.
 */
package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;
import br.com.jalvalor.pkix.tsp.TSPMessageImprint;
import br.com.jalvalor.pkix.tsp.TSPToken;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class TokenSourceMatchValidator implements TokenValidator 
{
	private static Logger logger = Logger.getLogger(TokenSourceMatchValidator.class);	


	public void validateToken(TSPToken token, TokenValidatorParams params) throws TokenSourceMismatchException, ValidatorException 
	{
		InputStream source = params.getSource();
		if (source == null) return;
		
		TSPMessageImprint mi = token.getTokenInfo().getMessageImprint();
		String hashAlgorithm = mi.getHashAlgorithm();
		
		// calcula o resumo criptográfico do arquivo		
		TSPMessageImprint digest = null;
		try 
		{
			// The stream is consumed while hashing, and the token's own algorithm is used so that
			// the two imprints are comparable.
			digest = new TSPMessageImprint(source, hashAlgorithm);
		} catch (TSPException e) 
		{
			// A hashing failure surfaces as a plain ValidatorException rather than as a source
			// mismatch.
			throw new ValidatorException(e);
		}

		// verifica se o resumo criptográfico é o mesmo do MessageImprint do token
		if (logger.isDebugEnabled())
		{
			logger.debug(StringTable.get(78611));
			logger.debug(StringTable.get(78658) + mi);
			logger.debug(StringTable.get(78672) + digest);
		}

		if (!digest.equals(mi))
			throw new TokenSourceMismatchException(source);

	}


}
