package br.com.jalvalor.pkix.tsp.validator.profile;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPPolicy;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.validator.ResponseValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;

/**
 * Validador de resposta TSP.
 * Verifica a versão, a política, o algoritmo de assinatura e as extensões do token.
 */
public class ResponseProfileValidator implements ResponseValidator, TokenValidator, ProfileValidator 
{
	/**
	 * Any sub-validator set to null is skipped in validateToken.
	 */
	private VersionValidator versionValidator = new VersionValidator();
	private PolicyValidator policyValidator = new PolicyValidator();
	private SignatureAlgorithmValidator signatureAlgorithmValidator = new SignatureAlgorithmValidator();
	private ExtensionValidator extensionValidator = new ExtensionValidator();		
	/**
	 * These parameters are used by validateResponse; validateToken takes its own.
	 */
	private TokenValidatorParams params;

	/**
	 * Construtor padrão.
	 */
	public ResponseProfileValidator() {
		this(new TokenValidatorParams());
	}

	/**
	 * Construtor com parâmetros de validação de token.
	 * @param params parâmetros de validação de token.
	 */
	public ResponseProfileValidator(TokenValidatorParams params)
	{
		// The params object is stored as given and used by every later validateResponse call.
		this.params = params;
	}
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.ResponseValidator#validateResponse(TSPResponse)
	 */
	public void validateResponse(TSPResponse response) throws ValidatorException {
		// A response without a token, such as a rejection, passes with no checks.
		if(response.hasToken()){
			validateToken(response.getToken(), this.params);
		}
	}
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.TokenValidator#validateToken(TSPToken, TokenValidatorParams)
	 */
	public void validateToken(TSPToken token, TokenValidatorParams params)
			throws ValidatorException {
		// Checks run in this order and stop at the first exception, so later checks are not
		// reached.
		if (token == null) throw new IllegalArgumentException(StringTable.get(241861));
		// verifica versão
		if(versionValidator != null) this.versionValidator.validateToken(token, params);
		// verifica a política 
		if(this.policyValidator != null) this.policyValidator.validateToken(token, params);
		// verifica o algoritmo de assinatura
		if(this.signatureAlgorithmValidator != null) this.signatureAlgorithmValidator.validateToken(token, params);
		// verifica extensões
		if(this.extensionValidator != null) this.extensionValidator.validateToken(token, params);
	}

	/**
	 * Preset for ETSI TS 101 861: version 1, one signature algorithm with its hash and 1024- or
	 * 2048-bit keys, one policy, and no extensions allowed.
	 */
	public static ResponseProfileValidator createETSITS101861Validator(){
		ResponseProfileValidator valid = new ResponseProfileValidator();
		valid.versionValidator.addVersion(1);
		valid.signatureAlgorithmValidator.addSignatureAlgorithm(StringTable.get(192756), StringTable.get(105720));
		valid.signatureAlgorithmValidator.addKeyLength(StringTable.get(192756), 1024); // chaves de 1024 bits
		valid.signatureAlgorithmValidator.addKeyLength(StringTable.get(192756), 2048); // chaves de 2048 bits
		valid.policyValidator.addPolicy(new TSPPolicy(StringTable.get(241846)));
		return valid;
	}
	
	/**
	 * Obtém o validador de extensões.
	 * @return o validador de extensões.
	 */
	public ExtensionValidator getExtensionValidator() {
		return extensionValidator;
	}

	/**
	 * Ajusta o validador de extensões.
	 * @param extensionValidator o validador de extensões.
	 */
	public void setExtensionValidator(ExtensionValidator extensionValidator) {
		this.extensionValidator = extensionValidator;
	}

	/**
	 * Obtém o validador de política.
	 * @return o validador de política.
	 */
	public PolicyValidator getPolicyValidator() {
		return policyValidator;
	}

	/**
	 * Ajusta o validador de política.
	 * @param policyValidator o validador de política.
	 */
	public void setPolicyValidator(PolicyValidator policyValidator) {
		this.policyValidator = policyValidator;
	}
	
	/**
	 * Obtém o validador de algoritmo de assinatura.
	 * @return o validador de algoritmo de assinatura.
	 */
	public SignatureAlgorithmValidator getSignatureAlgorithmValidator() {
		return signatureAlgorithmValidator;
	}

	/**
	 * Ajusta o validador de algoritmo de assinatura.
	 * @param algorithmValidator o validador de algoritmo de assinatura.
	 */
	public void setSignatureAlgorithmValidator(SignatureAlgorithmValidator algorithmValidator) {
		this.signatureAlgorithmValidator = algorithmValidator;
	}

	/**
	 * Obtém o validador de versão.
	 * @return o validador de versão.
	 */
	public VersionValidator getVersionValidator() {
		return versionValidator;
	}

	/**
	 * Ajusta o validador de versão.
	 * @param versionValidator o validador de versão.
	 */
	public void setVersionValidator(VersionValidator versionValidator) {
		this.versionValidator = versionValidator;
	}

	
	
}
