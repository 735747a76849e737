package br.com.jalvalor.pkix.tsp.validator.profile;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPFailureInfo;
import br.com.jalvalor.pkix.tsp.TSPPolicy;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPStatus;
import br.com.jalvalor.pkix.tsp.TSPStatusInfo;
import br.com.jalvalor.pkix.tsp.validator.RequestValidator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Validador de requisição com controle do motivo da falha (para geração de TSPStatusInfo).
 * Verifica a versão, as extensões, o algoritmo de hash com o tamanho do resumo
 * e a política da requisição.
 */
public class RequestProfileValidator implements RequestValidator, ProfileValidator
{
	/**
	 * Each sub-validator can be set to null, and the matching check is then skipped.
	 */
	private VersionValidator versionValidator = new VersionValidator();
	private ExtensionValidator extensionValidator = new ExtensionValidator();		
	private HashAlgorithmValidator hashAlgorithmValidator = new HashAlgorithmValidator();
	private PolicyValidator policyValidator = new PolicyValidator();
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.RequestValidator#validateRequest(TSPRequest)
	 */
	public void validateRequest(TSPRequest request) throws RequestNotValidException
	{
		// Failures are collected rather than thrown right away, so one rejection reports every
		// check that failed.
		List messages = new LinkedList();
		// Each caught failure sets its own failure bit, so several bits can be set together.
		TSPFailureInfo failureInfo = new TSPFailureInfo();
		// valida versão 
		try
		{
			// A version failure marks the request as a bad request.
			if(versionValidator != null) this.versionValidator.validateRequest(request);
		} catch (VersionNotSupportedException e)
		{
			messages.add(e.getMessage());
			// Status = "requisição não foi concedida"
			// PKIFailureInfo = "formato de requisição não suportado"
			failureInfo.setBadRequest(true);
		} 
		
		// valida extensões
		try
		{
			if(extensionValidator != null) this.extensionValidator.validateRequest(request);
		} catch (ExtensionNotSupportedException e)
		{
			messages.add(e.getMessage());
			// Status = "requisição não foi concedida"
			// PKIFailureInfo = "extensão não suportada"
			failureInfo.setUnacceptedExtension(true);
		}
		// valida algoritmo de hash
		try
		{
			// An unknown algorithm sets badAlg; a known algorithm with the wrong digest size sets
			// badDataFormat.
			if(hashAlgorithmValidator != null) this.hashAlgorithmValidator.validateRequest(request);
		} catch (HashAlgorithmNotSupportedException e)
		{
			messages.add(e.getMessage());
			// Status = "requisição não foi concedida" 
			// PKIFailureInfo = "algoritmo de hash não suportado"
			failureInfo.setBadAlg(true);
		} catch (HashAlgorithmLengthMismatchException e)
		{
			messages.add(e.getMessage());
			// Status = "requisição não foi concedida"
			// PKIFailureInfo = "formato de dado inconsistente"
			failureInfo.setBadDataFormat(true);
		}		
		// valida política
		try
		{
			if(policyValidator != null) this.policyValidator.validateRequest(request);
		} catch (PolicyNotSupportedException e)
		{
			messages.add(e.getMessage());
			// Status = "requisição não foi concedida"
			// PKIFailureInfo = "política não suportada"
			failureInfo.setUnacceptedPolicy(true);
		}

		// se ocorreu alguma falha, monta e levanta exceção
		if (failureInfo.hasFailure())
		{
			// constrói objeto TSPStatusInfo
			TSPStatusInfo statusInfo = new TSPStatusInfo(TSPStatus.REJECTION);
			// Status strings are added in the order the checks ran: version, extensions, hash,
			// policy.
			statusInfo.setFailureInfo(failureInfo);
			for (Iterator it = messages.iterator(); it.hasNext();)
			{
				String message = (String) it.next();
				statusInfo.addStatusString(message);
			}
			// The response built here holds only the rejection status and is carried inside the
			// exception for the caller to send.
			TSPResponse response = new TSPResponse(statusInfo);
			
			// levanta a exceção com dados da resposta gerada
			throw new RequestNotValidException(this, response);
		}
	}
	

	/**
	 * Preset for ETSI TS 101 861: version 1, three hash algorithms with their byte lengths (20,
	 * 16, 20), one policy, and no extensions allowed.
	 */
	public static RequestProfileValidator createETSITS101861Validator(){
		RequestProfileValidator valid = new RequestProfileValidator();
		valid.versionValidator.addVersion(1);
		valid.hashAlgorithmValidator.addHashAlgorithm(StringTable.get(105720), 20);
		valid.hashAlgorithmValidator.addHashAlgorithm(StringTable.get(192760), 16);
		valid.hashAlgorithmValidator.addHashAlgorithm(StringTable.get(241882), 20);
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
	 * Obtém o validador de algoritmos de hashing.
	 * @return o validador de algoritmos de hashing.
	 */
	public HashAlgorithmValidator getHashAlgorithmValidator() {
		return hashAlgorithmValidator;
	}

	/**
	 * Ajusta o validador de algoritmos de hashing.
	 * @param hashAlgorithmValidator o validador de algoritmos de hashing.
	 */
	public void setHashAlgorithmValidator(HashAlgorithmValidator hashAlgorithmValidator) {
		this.hashAlgorithmValidator = hashAlgorithmValidator;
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
