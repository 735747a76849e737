package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.validator.RequestValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Validador de extensões para resposta e requisição.		
 */
public class ExtensionValidator implements RequestValidator, TokenValidator, ProfileValidator
{
	/**
	 * Set of accepted extension OIDs; it starts empty, so every extension is rejected until OIDs
	 * are added.
	 */
	private Set extensionOIDs = new HashSet();
		
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.RequestValidator#validateRequest(TSPRequest)
	 */
	public void validateRequest(TSPRequest request)throws ExtensionNotSupportedException{		
		checkExtensions(request.getExtensions());
	}
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.TokenValidator#validateToken(TSPToken,TokenValidatorParams)
	 */	
	public void validateToken(TSPToken token, TokenValidatorParams params) throws ExtensionNotSupportedException {		
		checkExtensions(token.getTokenInfo().getExtensions());
	}
	
	
	/**
	 * Null extensions pass; the first extension whose OID is not in the set stops the check with
	 * an exception.
	 */
	private void checkExtensions(X509Extensions extensions) throws ExtensionNotSupportedException{		
		if (extensions == null){
			return;
		}
		
		X509ExtensionObject[] extArray = extensions.getExtensions();
		for (int i = 0; i < extArray.length; i++) {
			String oid = extArray[i].getOID();
			if (!this.extensionOIDs.contains(oid)){
				throw new ExtensionNotSupportedException(this, oid);
			}
		}
	}
	
	/**
	 * Adiciona o identificador de objeto de uma extensão.
	 * 
	 * @param ext extensão
	 */	
	public void addExtensionOID(X509ExtensionObject ext){
		// A null extension stores null in the set, which then only matches an extension whose OID
		// is null.
		this.extensionOIDs.add(ext == null ? null : ext.getOID());
	}

	/**
	 * Remove o identificador de objeto de uma extensão.
	 * 
	 * @param ext extensão
	 */
	public void removeExtensionOID(X509ExtensionObject ext){
		this.extensionOIDs.remove(ext == null ? null : ext.getOID());
	}

	/**
	 * Obtém todos os identificadores de objeto das extensões suportadas.
	 * 
	 * @return identificadores de objeto das extensões suportadas, em formato 
	 * "n.n.n.n". 
	 */
	public String[] getExtensionOIDs()	{
		// The returned array is new, so changing it does not change the accepted set.
		return (String[])this.extensionOIDs.toArray(new String[0]);
	}

}
