package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPPolicy;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.validator.RequestValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;

import java.util.HashSet;
import java.util.Set;

/**
 * Validador de política para resposta e requisição.		
 */
public class PolicyValidator implements RequestValidator, TokenValidator, ProfileValidator
{
	/**
	 * The set starts empty, so every policy is rejected until policies are added; membership uses
	 * TSPPolicy equality.
	 */
	private Set policies = new HashSet();
		
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.RequestValidator#validateRequest(TSPRequest)
	 */
	public void validateRequest(TSPRequest request)	throws PolicyNotSupportedException{
		// verifica política
		if(request.hasReqPolicy()){
			// A request without a policy is accepted here; only a named policy is checked.
			validate(request.getReqPolicy());
		}
	}
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.TokenValidator#validateToken(TSPToken, TokenValidatorParams)
	 */
	public void validateToken(TSPToken token, TokenValidatorParams params) throws PolicyNotSupportedException {		
		// Unlike a request, a token's policy is always checked.
		validate(token.getTokenInfo().getPolicy());
	}	

	/**
	 * Verifica se a política pertence ao conjunto de políticas suportadas.
	 * @param policy política a ser verificada
	 */
	public void validate(TSPPolicy policy) throws PolicyNotSupportedException {
		if (!this.policies.contains(policy)){
			throw new PolicyNotSupportedException(this, policy);
		}
	}

	
	/**
	 * Adiciona uma política ao conjunto de políticas suportadas.
	 * @param policy política suportada
	 */
	public void addPolicy(TSPPolicy policy){
		// Adding an equal policy twice has no effect, since a set holds each value once.
		this.policies.add(policy);
	}

	/**
	 * Remove uma política do conjunto de políticas suportadas.
	 * @param policy política suportada
	 */
	public void removePolicy(TSPPolicy policy){
		this.policies.remove(policy);
	}
	
	/**
	 * Obtém todas as políticas suportadas.
	 * @return políticas suportadas
	 */
	public TSPPolicy[] getPolicies(){
		// The returned array is new, so changing it does not change the accepted policies.
		return (TSPPolicy[])this.policies.toArray(new TSPPolicy[0]);
	}
	
	
}
