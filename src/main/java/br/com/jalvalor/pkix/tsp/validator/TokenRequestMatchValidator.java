package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.TSPTokenInfo;

import java.security.cert.X509Certificate;

/**
 * Checks that a time-stamp token answers its own request: same message imprint, the requested
 * policy when one was asked for, the same nonce when one was sent, and certificate presence
 * matching the certReq flag.
 */
public class TokenRequestMatchValidator implements TokenValidator 
{

	/**
	 * Valida o token comparando o seu conteúdo com o conteúdo da requisição
	 * @param token token a ser validado.
	 * @param params parâmetros de configuração
	 * @throws	TokenRequestMismatchException validação do token falhou
	 * 
	 */
	public void validateToken(TSPToken token, TokenValidatorParams params) throws TokenRequestMismatchException 
	{
		// recupera requisição associada à resposta TSP 
		TSPRequest request = params.getRequest();		
		// não existe requisição para comparação --> fim da validação
		if (request == null) return;
		
		// The message imprint is always compared, whatever the request carries; the policy and
		// nonce checks below apply only when the request has those fields.
		TSPTokenInfo tokenInfo = token.getTokenInfo();
		
		// compara DigestMessage do token com o DigestMessage da requisição
		if (!request.getMessageImprint().equals(tokenInfo.getMessageImprint()))
			throw new TokenRequestMismatchException(request, TokenRequestMismatchException.MISMATCH_MESSAGE_IMPRINT);		

		// compara TSAPolicyId da requisição com o do token
		if (request.hasReqPolicy())
		{
			// When the request names no policy, any policy in the token is accepted here.
			if (!request.getReqPolicy().equals(tokenInfo.getPolicy()))
				throw new TokenRequestMismatchException(request, TokenRequestMismatchException.MISMATCH_POLICY);		
		}
		
		// compara o Nonce
		if (request.hasNonce())
		{
			// A missing nonce gets its own error code, so callers can tell an omitted nonce apart
			// from a different one.
			if (!tokenInfo.hasNonce()) 
				throw new TokenRequestMismatchException(request, TokenRequestMismatchException.MISSING_NONCE);	
			else if (!request.getNonce().equals(tokenInfo.getNonce()))
				throw new TokenRequestMismatchException(request, TokenRequestMismatchException.MISMATCH_NONCE);	
		}
		
		// certReq
		X509Certificate signerCert = token.getSignerCertificate();
		// With certReq set, the signer certificate must be present; with it unset, a non-empty
		// certificate set is rejected, while a null or empty set passes.
		if (request.getCertReq())
		{
			// sinaliza ausência do certificado da TSA
			if (signerCert == null)
				throw new TokenRequestMismatchException(request, TokenRequestMismatchException.CERT_ABSENT);	
		}
		else
		{
			if (token.getCertificateSet() != null && token.getCertificateSet().size() > 0)
				throw new TokenRequestMismatchException(request, TokenRequestMismatchException.CERTSET_PRESENT);	
		}
	}
}
